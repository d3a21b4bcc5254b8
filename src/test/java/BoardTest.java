/*
 * Checks the board's rules without a device: which cells the drawn tile may take, how follower
 * spots turn, what laying does to the stock and the turn, and how a river deck is dealt and laid.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest {
  private static Candidate firstAvailable(Board board) {
    for(int i=0; i<board.candidates.size(); i++) {
      Candidate c = (Candidate)board.candidates.elementAt(i);
      if(c.isAvailable())
        return c;
    }
    return null;
  }

  private static boolean availableAt(Board board, int x, int y) {
    for(int i=0; i<board.candidates.size(); i++) {
      Candidate c = (Candidate)board.candidates.elementAt(i);
      if(c.gridX == x && c.gridY == y)
        return c.isAvailable();
    }
    return false;
  }

  @Test
  public void aCellIsAvailableWhereTheCurrentTileHasTheEdgeThatFacesIt() {
    Board board = new Board(2);
    // The start tile lies alone at 0,0, so its four neighbours are the only empty cells beside a
    // laid tile.
    assertEquals(4, board.candidates.size());
    // Each cell touches only the start tile, so it is available when the current tile has, in some
    // turn, the edge that faces it.
    String edges = Tile.EDGES[board.getCurrentTile().getCardId()];
    // The start tile shows a city north, a road east and west, and a field south.
    assertEquals(edges.indexOf('C') >= 0, availableAt(board, 0, -1));
    assertEquals(edges.indexOf('R') >= 0, availableAt(board, 1, 0));
    assertEquals(edges.indexOf('R') >= 0, availableAt(board, -1, 0));
    assertEquals(edges.indexOf('F') >= 0, availableAt(board, 0, 1));
  }

  @Test
  public void aFollowerSpotTurnsWithItsTile() {
    // The start tile's city lies along its north edge; a quarter turn brings it east.
    Tile tile = new Tile(0);
    tile.turn = 1;
    Follower spot = tile.getFeature(0).getFollower();
    assertEquals('C', tile.getEdge(1, tile.turn));
    assertTrue(spot.getOffsetX() > 75);
    assertEquals(50, spot.getOffsetY());
  }

  @Test
  public void layingTakesAFollowerFromTheStockAndHandsTheTurnOn() {
    Board board = new Board(2);
    while(!board.isFinished()) {
      Player player = board.getCurrentPlayer();
      Tile tile = board.getCurrentTile();
      Candidate c = firstAvailable(board);
      tile.turn = board.nextTurn(c, -1);
      int stock = player.followers;
      // Feature 0 takes a follower while the stock lasts. With none left, acceptsFollower is false
      // and -1 lays the tile without one, so the stock stays at 0.
      board.lay(c, c.acceptsFollower() ? 0 : -1);

      assertSame(tile, board.getTile(board.getLastTileIndex()));
      assertSame(tile, board.getTileAt(c.gridX, c.gridY));
      assertEquals(player.getColor(), tile.playerColor);
      assertEquals(Math.max(stock - 1, 0), player.followers);
      assertSame(stock > 0 ? player : null, tile.getFeature(0).getFollower().getOwner());
      // With two players the turn alternates.
      assertNotSame(player, board.getCurrentPlayer());
      assertTrue(board.minX <= c.gridX && c.gridX <= board.maxX && board.minY <= c.gridY && c.gridY <= board.maxY);
    }
    // Player 0 laid 9 of the 17 tiles, more than the stock of 7.
    assertEquals(0, board.getPlayer(0).followers);
    assertNull(board.getCurrentTile());
  }

  @Test
  public void theRiverIsDrawnFirstInOrderAndGrowsFromItsOpenEnd() {
    Board.river = true;
    Board board = new Board(2);
    int[] river = {6, 7, 8, 7, 8, 9};
    for(int i=0; i<river.length; i++)
      assertEquals(river[i], board.getTile(i).getCardId());
    for(int i=1; i<river.length; i++) {
      int available = 0;
      for(int k=0; k<board.candidates.size(); k++) {
        if(((Candidate)board.candidates.elementAt(k)).isAvailable())
          available++;
      }
      // A tile with water fits only where one of its W edges meets a neighbour's W edge, so each
      // river tile has a single cell, at the open end.
      assertEquals(1, available);
      Candidate c = firstAvailable(board);
      board.getCurrentTile().turn = board.nextTurn(c, -1);
      board.lay(c, -1);
    }
    // The base tiles follow the river, and their types, 0 to 5, all lie below the source's 6.
    assertTrue(board.getCurrentTile().getCardId() < river[0]);
  }
}
