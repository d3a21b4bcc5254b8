import java.util.Random;
import java.util.Vector;

/**
 * The players, the deck as tiles in draw order, and the rules for laying them.
 */
public final class Board {
  // Copies of each base type; type 0 counts the start tile.
  private static final int[] COUNTS = {3, 4, 4, 2, 3, 2};
  // The river types in the order they are drawn.
  private static final int[] RIVER = {6, 7, 8, 7, 8, 9};
  /**
   * Steps to the neighbour on sides 0 north, 1 east, 2 south and 3 west; y grows southward.
   */
  private static final int[] DX = {0, 1, 0, -1};
  private static final int[] DY = {-1, 0, 1, 0};

  // Set by the MIDlet from its River app property before the board is made.
  static boolean river;

  /**
   * Bounds of the laid cells; all start at 0, the first tile's cell.
   */
  public int minX, maxX, minY, maxY;
  /**
   * The empty cells beside laid tiles, rebuilt for each drawn tile, with no cell listed twice.
   */
  public Vector candidates = new Vector();
  public int playerIndex;
  private final Player[] players;
  private final Tile[] tiles;
  /**
   * lastIndex is the deck index of the tile laid last, and current is the one to lay. Skipped
   * tiles between them stay unplaced.
   */
  private int lastIndex, current;

  /**
   * The river source, then the river in order, or the start tile, leads the deck; the base tiles
   * follow shuffled. The first tile is laid at 0,0.
   */
  public Board(int playerCount) {
    players = new Player[playerCount];
    for(int i=0; i<playerCount; i++)
      players[i] = new Player(i);
    Vector base = new Vector();
    for(int t=0; t<COUNTS.length; t++) {
      for(int n=0; n<COUNTS[t]; n++)
        base.addElement(new Tile(t));
    }
    Vector deck = new Vector();
    if(river) {
      for(int i=0; i<RIVER.length; i++)
        deck.addElement(new Tile(RIVER[i]));
    } else {
      // Without the river, the first base tile, a type 0 start tile, leads the deck unshuffled.
      deck.addElement(base.elementAt(0));
      base.removeElementAt(0);
    }
    Random random = new Random();
    // Each pick takes out a random remaining tile, so any order of the base tiles can come up.
    while(base.size() > 0) {
      int i = random.nextInt(base.size());
      deck.addElement(base.elementAt(i));
      base.removeElementAt(i);
    }
    tiles = new Tile[deck.size()];
    deck.copyInto(tiles);
    // The first tile stays at 0,0 in turn 0. lastIndex and current are still 0, so drawNext begins
    // at index 1.
    tiles[0].placed = true;
    drawNext();
  }

  public static boolean hasRiver() {
    return river;
  }

  public Tile getTile(int i) {
    return tiles[i];
  }

  public int getLastTileIndex() {
    return lastIndex;
  }

  /**
   * The tile to lay now, or null once the deck is used up.
   */
  public Tile getCurrentTile() {
    return isFinished() ? null : tiles[current];
  }

  public Player getCurrentPlayer() {
    return players[playerIndex];
  }

  public Player getPlayer(int i) {
    return players[i];
  }

  public boolean isFinished() {
    return current >= tiles.length;
  }

  public Tile getTileAt(int x, int y) {
    for(int i=0; i<=lastIndex; i++) {
      if(tiles[i].placed && tiles[i].gridX == x && tiles[i].gridY == y)
        return tiles[i];
    }
    return null;
  }

  /**
   * The first turn after the given one, going round, in which the current tile fits at p: each
   * edge matches the facing edge of its neighbour, and a river tile joins the river. -1 when none
   * does.
   */
  public int nextTurn(GridPoint p, int after) {
    Tile tile = getCurrentTile();
    for(int i=1; i<=4; i++) {
      // & 3 wraps to 0-3. With after -1 the turns tried are 0, 1, 2, 3; with after 2 they are 3,
      // 0, 1, 2, so the given turn comes last.
      int turn = (after + i) & 3;
      boolean fits = true, water = false, joined = false;
      for(int s=0; s<4; s++) {
        char edge = tile.getEdge(s, turn);
        Tile n = getTileAt(p.gridX + DX[s], p.gridY + DY[s]);
        water |= edge == 'W';
        if(n != null) {
          // (s + 2) & 3 is the opposite side, so a north edge meets the neighbour's south edge.
          fits &= n.getEdge((s + 2) & 3, n.turn) == edge;
          joined |= edge == 'W';
        }
      }
      // Empty sides always fit. A tile with water must also meet a laid tile through a water edge.
      if(fits && (joined || !water))
        return turn;
    }
    return -1;
  }

  /**
   * Lays the current tile at p in its turn, with the current player's follower on the given
   * feature (-1 for none), and hands the turn on.
   */
  public void lay(GridPoint p, int feature) {
    Tile tile = getCurrentTile();
    Player player = getCurrentPlayer();
    tile.gridX = p.gridX;
    tile.gridY = p.gridY;
    tile.placed = true;
    tile.playerColor = player.getColor();
    // Game sends a follower only while acceptsFollower holds, so the stock never goes below 0.
    if(feature >= 0) {
      tile.getFeature(feature).getFollower().owner = player;
      player.followers--;
    }
    minX = Math.min(minX, p.gridX);
    maxX = Math.max(maxX, p.gridX);
    minY = Math.min(minY, p.gridY);
    maxY = Math.max(maxY, p.gridY);
    // From here on, getTileAt's search reaches this tile.
    lastIndex = current;
    // Turns go round the players in order.
    playerIndex = (playerIndex + 1) % players.length;
    drawNext();
  }

  /**
   * Finds the empty cells beside the laid tiles, then draws the next tile that fits in one of
   * them; those that fit nowhere stay aside, unplaced.
   */
  private void drawNext() {
    candidates.removeAllElements();
    // Every side of every laid tile is tried, and a cell that is already laid or listed is
    // skipped.
    for(int i=0; i<=lastIndex; i++) {
      for(int s=0; tiles[i].placed && s<4; s++) {
        int x = tiles[i].gridX + DX[s];
        int y = tiles[i].gridY + DY[s];
        boolean known = getTileAt(x, y) != null;
        for(int k=0; k<candidates.size(); k++) {
          Candidate c = (Candidate)candidates.elementAt(k);
          known |= c.gridX == x && c.gridY == y;
        }
        if(!known)
          candidates.addElement(new Candidate(this, x, y));
      }
    }
    // Availability is worked out once per drawn tile, not on every paint.
    for(current++; !isFinished(); current++) {
      boolean fits = false;
      for(int k=0; k<candidates.size(); k++) {
        Candidate c = (Candidate)candidates.elementAt(k);
        c.available = nextTurn(c, -1) >= 0;
        fits |= c.available;
      }
      if(fits)
        return;
    }
  }
}
