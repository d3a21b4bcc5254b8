/**
 * The spot on a feature where a follower stands, in percent of the card width from its top left
 * corner, and the player whose follower stands there.
 */
public final class Follower {
  private final Tile tile;
  private final int x, y;
  /**
   * Null while no follower stands here; Board.lay sets it.
   */
  Player owner;

  public Follower(Tile t, int px, int py) {
    tile = t;
    x = px;
    y = py;
  }

  public int getOffsetX() {
    return turned(true);
  }

  public int getOffsetY() {
    return turned(false);
  }

  public Player getOwner() {
    return owner;
  }

  // Each quarter turn clockwise takes (x, y) to (100 - y, x), as drawRegion turns the card.
  private int turned(boolean wantX) {
    int tx = x, ty = y;
    // tile.turn is read on each call, so the spot follows the tile's current turn. For example,
    // (50,12) in turn 1 gives (88,50).
    for(int i=0; i<tile.turn; i++) {
      int t = tx;
      tx = 100 - ty;
      ty = t;
    }
    return wantX ? tx : ty;
  }
}
