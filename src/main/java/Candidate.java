/**
 * An empty cell beside a laid tile, where the current tile may be laid.
 */
public final class Candidate extends GridPoint {
  private final Board board;
  public boolean highlighted;
  // Set by the board for each tile it draws.
  boolean available;

  public Candidate(Board b, int x, int y) {
    super(x, y);
    board = b;
  }

  /**
   * The current tile fits here in some turn.
   */
  public boolean isAvailable() {
    return available;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  /**
   * This follows the player whose turn it is, not the cell.
   */
  public boolean acceptsFollower() {
    return board.getCurrentPlayer().followers > 0;
  }
}
