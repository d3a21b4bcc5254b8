import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class GameTest {
  private Board board;
  /**
   * The same size as the Screen.width and height set below, so the HUD's corner falls inside it.
   */
  private final Image screen = Image.createImage(176, 220);

  // MicroEmulator's device makes images and fonts work; Screen sizes the panels as a canvas would.
  @BeforeClass
  public static void device() {
    Headless.main(new String[] {"--usesystemclassloader"});
    Screen.width = 176;
    Screen.height = 220;
  }

  @Before
  public void start() {
    board = new Board(2);
    Game.start(board);
  }

  /**
   * A whole frame is painted first, so each call sees the current state.
   */
  private int pixel(int x, int y) {
    Game.paint(screen.getGraphics());
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Alpha is dropped so colours compare as 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  // The confirm label, white, in the corner of the HUD.
  private boolean labelShown() {
    Game.paint(screen.getGraphics());
    int[] rgb = new int[30*14];
    // This is the 30 x 14 corner at the HUD's bottom right, where OK is drawn.
    screen.getRGB(rgb, 0, 30, 176 - 30, 220 - 14, 30, 14);
    for(int i=0; i<rgb.length; i++) {
      if((rgb[i] & 0xFFFFFF) == 0xFFFFFF)
        return true;
    }
    return false;
  }

  private static Candidate cursor(Board board) {
    for(int i=0; i<board.candidates.size(); i++) {
      Candidate c = (Candidate)board.candidates.elementAt(i);
      if(c.isHighlighted())
        return c;
    }
    return null;
  }

  private static int available(Board board) {
    int n = 0;
    for(int i=0; i<board.candidates.size(); i++) {
      if(((Candidate)board.candidates.elementAt(i)).isAvailable())
        n++;
    }
    return n;
  }

  private static void flyFollower(int ms) {
    // Sends or moves the follower, then presses a FIRE that is ignored mid-flight, then runs one
    // frame as long as the flight.
    Game.keyPressed(Canvas.KEY_STAR, 0);
    // Keys wait while the follower flies.
    Game.keyPressed(0, Canvas.FIRE);
    Screen.frameTime = ms;
    Game.update();
  }

  @Test
  public void theBoardIsDrawnFromThePacksOverTheTableOrAFlatFill() {
    TerritoryMap map = Game.getMap();
    // The start tile's road crosses its centre.
    assertEquals(0xE1E1E1, pixel(map.centerX(0), map.centerY(0)));
    TerritoryMap.setState(7);
    assertEquals(0x31251D, pixel(0, 0));
    TerritoryMap.setState(1);
    assertFalse(0x31251D == pixel(0, 0));

    // KEY_NUM3 zooms in one step, and cardWidth follows the zoom scale in percent.
    Game.keyPressed(Canvas.KEY_NUM3, 0);
    assertEquals(3, TerritoryMap.getZoomIndex());
    assertEquals(TerritoryMap.getCardWidth()*TerritoryMap.getZoomScale(3)/100, TerritoryMap.cardWidth);
    // A table that fails to load while a map is made leaves the flat fill too.
    map.releaseImages();
    TerritoryMap.setState(7);
    start();
    assertEquals(0x31251D, pixel(0, 0));
  }

  @Test
  public void theKeysPlayATurnWithAFollowerOnTheSecondFeature() {
    // A deck whose first tile fits three cells, and the cursor in more than one turn, so that the
    // arrows and # show.
    while(available(board) < 3 || board.nextTurn(cursor(board), board.getCurrentTile().turn) == board.getCurrentTile().turn)
      start();
    Candidate c = cursor(board);
    Tile tile = board.getCurrentTile();
    assertTrue(c.isAvailable());
    assertEquals(board.nextTurn(c, -1), tile.turn);
    // LEFT moves to another available cell and RIGHT comes back, since the cursor goes round the
    // list.
    Game.keyPressed(0, Canvas.LEFT);
    assertNotSame(c, cursor(board));
    Game.keyPressed(0, Canvas.RIGHT);
    assertSame(c, cursor(board));
    int turn = tile.turn;
    Game.keyPressed(Canvas.KEY_POUND, 0);
    assertEquals(board.nextTurn(c, turn), tile.turn);

    // The first star sends the follower to feature 0, and the second moves it on to feature 1.
    flyFollower(Durations.followerPlace);
    flyFollower(Durations.followerMove);
    // The FIRE inside each flyFollower was ignored, so nothing is laid yet.
    assertFalse(tile.placed);
    assertTrue(labelShown());
    Game.keyPressed(0, Canvas.FIRE);

    assertTrue(tile.placed);
    assertEquals(c.gridX, tile.gridX);
    assertEquals(c.gridY, tile.gridY);
    assertSame(board.getPlayer(0), tile.getFeature(1).getFollower().getOwner());
    // One follower has left the stock of 7.
    assertEquals(6, board.getPlayer(0).followers);
    assertSame(board.getPlayer(1), Game.getActivePlayer());
    assertTrue(cursor(board).isAvailable());
  }

  @Test
  public void theLastTileEndsTheGameAndTheBoardCanStillBeZoomed() {
    // FIRE alone lays each tile at the cursor with no follower, and 100 presses are more than the
    // deck holds.
    for(int i=0; i<100 && !board.isFinished(); i++)
      Game.keyPressed(0, Canvas.FIRE);
    assertTrue(board.isFinished());
    // No white shows in the HUD's corner once the deck is used up.
    assertFalse(labelShown());
    // Every laid tile meets its neighbours edge to edge.
    for(int i=0; i<=board.getLastTileIndex(); i++) {
      Tile t = board.getTile(i);
      Tile east = board.getTileAt(t.gridX + 1, t.gridY);
      Tile south = board.getTileAt(t.gridX, t.gridY + 1);
      // Checking east and south of every tile covers each shared edge once.
      assertTrue(east == null || t.getEdge(1, t.turn) == east.getEdge(3, east.turn));
      assertTrue(south == null || t.getEdge(2, t.turn) == south.getEdge(0, south.turn));
    }
    // KEY_NUM1 still zooms out one step after the last tile.
    Game.keyPressed(Canvas.KEY_NUM1, 0);
    assertEquals(1, TerritoryMap.getZoomIndex());
  }
}
