/**
 * One card of the deck, turned a quarter clockwise per turn; its type gives its edges, its
 * features and its frame in the card packs.
 */
public final class Tile extends GridPoint {
  /**
   * Edges north, east, south, west: City, Road, Field, Water. Types 0-5 are the cards.xpak frames,
   * 0 the start tile; 6-9 the cardsriver.xpak frames: source, straight, bend, lake.
   */
  static final String[] EDGES = {"CRFR", "FRFR", "FFRR", "FFFF", "CFFF", "CCFF", "FFWF", "WFWF", "FFWW", "WFFF"};

  // Features as kind, x, y: kind 0 city, 1 road, 2 cloister, 3 field; x, y in percent of the card.
  private static final int[][] FEATURES = {
    {0,50,12, 1,25,50, 3,50,78}, {1,50,50, 3,50,20}, {1,30,70, 3,70,30}, {2,50,50, 3,20,20},
    {0,50,12, 3,50,65}, {0,70,30, 3,30,70}, {3,30,40}, {3,20,50, 3,80,50}, {3,70,30}, {3,50,75}};

  /**
   * The index is the turn, 0 to 3 quarter turns clockwise, as drawRegion applies them.
   */
  private static final int[] TRANSFORMS = {javax.microedition.lcdui.game.Sprite.TRANS_NONE,
    javax.microedition.lcdui.game.Sprite.TRANS_ROT90, javax.microedition.lcdui.game.Sprite.TRANS_ROT180,
    javax.microedition.lcdui.game.Sprite.TRANS_ROT270};

  private final int type;
  private final Feature[] features;
  /**
   * 0 to 3 quarter turns clockwise; getTransform indexes TRANSFORMS with it.
   */
  public int turn;
  /**
   * placed is set only when laid; tiles the board skips never get it.
   */
  public boolean placed, hidden;
  public boolean followersVisible = true;
  public int playerColor;

  public Tile(int t) {
    super(0, 0);
    type = t;
    int[] f = FEATURES[t];
    // Three ints per feature, so type 0, for example, has 3 features.
    features = new Feature[f.length/3];
    for(int i=0; i<features.length; i++)
      features[i] = new Feature(f[i*3], new Follower(this, f[i*3+1], f[i*3+2]));
  }

  public int getCardId() {
    return type;
  }

  public int getTransform() {
    return TRANSFORMS[turn];
  }

  /**
   * The edge that faces side (0 north to 3 west) when the tile lies in the given turn.
   */
  public char getEdge(int side, int inTurn) {
    // Turning moves each edge one side clockwise, so side s shows the edge that began at s - turn.
    // For example, in turn 1 east shows the north edge.
    return EDGES[type].charAt((side - inTurn) & 3);
  }

  public Feature getFeature(int i) {
    // Null past the last feature; callers count features by walking up to it.
    return i < features.length ? features[i] : null;
  }

  /**
   * The first feature that holds a follower (occupied true) or holds none (false), or null.
   */
  public Feature findFeature(boolean occupied) {
    for(int i=0; i<features.length; i++) {
      // A null owner means the spot is empty.
      if((features[i].getFollower().getOwner() != null) == occupied)
        return features[i];
    }
    return null;
  }
}
