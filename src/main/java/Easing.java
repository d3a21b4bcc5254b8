/**
 * Motion that eases out over a duration.
 */
public final class Easing {
  /**
   * The part of delta reached at elapsed: fast at first, then slowing, delta at duration and
   * after.
   */
  public static int interpolate(int delta, int elapsed, int duration) {
    if(elapsed >= duration)
      return delta;
    // t is elapsed in 1/1024 of duration. For example, 150 of 600 ms gives t 256, and 256*1792 >>
    // 20 gives 7/16 of delta.
    int t = (elapsed << 10)/duration;
    // 1 - (1-t)^2 with t in 1/1024, so the product is in 1/2^20.
    return (int)(((long)delta * (t * (2048 - t))) >> 20);
  }
}
