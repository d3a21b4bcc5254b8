/**
 * Animation times in ms.
 */
public final class Durations {
  /**
   * In ms, the unit of Screen.frameTime that an animation sums.
   */
  public static final int followerPlace = 600;
  public static final int followerMove = 300;
}
