/**
 * A timed effect drawn over the map; update adds each frame's time and finish runs once it is up.
 */
public abstract class Animation {
  protected final Player owner;
  protected long elapsed, duration;
  boolean done;

  public Animation(Player p, long d) {
    owner = p;
    duration = d;
  }

  public void setDuration(long d) {
    duration = d;
  }

  public void update() {
    // frameTime is in ms, so elapsed and duration count ms too.
    elapsed += Screen.frameTime;
    // Once elapsed reaches duration, finish runs again on every later update.
    if(elapsed >= duration)
      finish();
  }

  public void finish() {
    done = true;
  }

  protected abstract void paint();
}
