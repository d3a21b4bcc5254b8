/**
 * The type of TerritoryMap.overlay, which nothing sets or draws.
 */
public final class Overlay {
}
