/**
 * A cell of the board grid.
 */
public class GridPoint {
  /**
   * Grid cells, x growing east and y growing south; the first tile lies at 0,0.
   */
  public int gridX, gridY;

  public GridPoint(int x, int y) {
    gridX = x;
    gridY = y;
  }
}
