/**
 * The game's two text styles: light text and its dark shadow.
 */
public final class Fonts {
  /**
   * Made on the first getInstance call and shared from then on.
   */
  private static Fonts instance;

  public final GameFont mainFont = new GameFont(0xFFFFFF);
  public final GameFont shadowFont = new GameFont(0x000000);

  public static Fonts getInstance() {
    if(instance == null)
      instance = new Fonts();
    return instance;
  }
}
