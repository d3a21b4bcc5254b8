/**
 * A city, road, cloister or field of a tile, with the spot where its follower stands.
 */
public final class Feature {
  private final int kind;
  private final Follower follower;

  /**
   * k is the kind, 0 city to 3 field, as Tile.FEATURES gives it.
   */
  public Feature(int k, Follower f) {
    kind = k;
    follower = f;
  }

  /**
   * The follower pose is the kind: 0 city, 1 road, 2 cloister, 3 field.
   */
  public int getSpriteIndex() {
    return kind;
  }

  public Follower getFollower() {
    return follower;
  }
}
