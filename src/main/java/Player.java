/**
 * A player: a colour from 0 to 4 and a stock of followers.
 */
public final class Player {
  private final int color;
  /**
   * Each player starts with 7, and Board.lay takes one for each follower sent.
   */
  public int followers = 7;

  public Player(int c) {
    color = c;
  }

  public int getColor() {
    return color;
  }
}
