import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds the board, the HUD and the map that the start makes, and plays the turns from the keys.
 */
public final class Game {
  private static Board board;
  private static Hud hud;
  private static TerritoryMap map;
  private static Animation animation;
  private static Candidate cursor;
  // The feature that the current follower was sent to, -1 while none is.
  private static int follower = -1;

  public static TerritoryMap getMap() {
    return map;
  }

  public static Hud getHud() {
    return hud;
  }

  public static Player getActivePlayer() {
    return board.getCurrentPlayer();
  }

  /**
   * The HUD comes before the map, whose first setZoom hands it the tile size.
   */
  static void start(Board b) {
    board = b;
    hud = new Hud(b);
    map = new TerritoryMap(b);
    startTurn();
  }

  private static void startTurn() {
    // moveCursor needs at least one available candidate, which drawNext guarantees only while a
    // tile remains.
    if(board.isFinished())
      return;
    map.enableArrows();
    // With no cursor, indexOf gives -1, so the first step of 1 lands on index 0.
    cursor = null;
    moveCursor(1);
  }

  /**
   * Selects the next (step 1) or previous (-1) available candidate, going round, turned to its
   * first turn that fits there.
   */
  private static void moveCursor(int step) {
    map.setPath(null);
    map.selectFollower(-1);
    follower = -1;
    Vector candidates = board.candidates;
    int n = candidates.size();
    int i = candidates.indexOf(cursor);
    Candidate c;
    do {
      // Adding n keeps the index non-negative for step -1. For example, i 0 and n 4 give 3.
      i = (i + step + n) % n;
      c = (Candidate)candidates.elementAt(i);
    } while(!c.isAvailable());
    if(cursor != null)
      cursor.highlighted = false;
    cursor = c;
    c.highlighted = true;
    map.selectCard(c, board.playerIndex);
    map.focusOn(c);
    // The cursor only stops on available cells, so the turn found is never -1.
    board.getCurrentTile().turn = board.nextTurn(c, -1);
  }

  /**
   * Keys wait while an animation runs; once the deck is used up only the zoom keys work.
   */
  static void keyPressed(int key, int action) {
    // Keys are dropped, not queued, while an animation runs.
    if(animation != null)
      return;
    if(key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3) {
      map.setZoom(TerritoryMap.getZoomIndex() + (key == Canvas.KEY_NUM1 ? -1 : 1));
      return;
    }
    if(board.isFinished())
      return;
    Tile tile = board.getCurrentTile();
    if(key == Canvas.KEY_POUND)
      tile.turn = board.nextTurn(cursor, tile.turn);
    else if(key == Canvas.KEY_STAR) {
      if(!cursor.acceptsFollower())
        return;
      if(follower == -1) {
        // The first press shows every feature and flies the follower from the HUD to the first.
        int count = 0;
        // Features are numbered from 0 with no gaps, so the first null ends the count.
        while(tile.getFeature(count) != null)
          count++;
        int[] path = new int[count];
        for(int i=0; i<count; i++)
          path[i] = i;
        map.setPath(path);
        animation = new ArmyMoveAnimation(tile, -1, 0, cursor);
        follower = 0;
      } else {
        // Past the last feature, the follower goes back to the first one.
        int next = tile.getFeature(follower + 1) == null ? 0 : follower + 1;
        animation = new ArmyMoveAnimation(tile, follower, next, cursor);
        follower = next;
      }
    } else if(action == Canvas.LEFT || action == Canvas.UP)
      moveCursor(-1);
    else if(action == Canvas.RIGHT || action == Canvas.DOWN)
      moveCursor(1);
    else if(action == Canvas.FIRE) {
      // follower is -1 when none was sent, so the tile is laid without one.
      board.lay(cursor, follower);
      map.clearSelection();
      startTurn();
    }
  }

  /**
   * One frame: the view glides on and the running animation advances, dropped once done.
   */
  static void update() {
    map.advanceAnimation();
    // The field is read once into a local, so clearing it below cannot change the object used
    // here.
    Animation a = animation;
    if(a != null) {
      a.update();
      if(a.done)
        animation = null;
    }
  }

  static void paint(Graphics g) {
    // The panels draw with the Graphics that this paint was given.
    map.graphics = g;
    hud.graphics = g;
    map.paint();
    Animation a = animation;
    if(a != null)
      a.paint();
    hud.paint();
  }
}
