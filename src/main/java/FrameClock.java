/**
 * The place in a one-second cycle, 0 to 999, advanced by each frame's time; it picks the walk
 * frames.
 */
public final class FrameClock {
  public static int phase;

  static void tick(int ms) {
    // For example, phase 980 and a 30 ms frame give 10.
    phase = (phase + ms) % 1000;
  }
}
