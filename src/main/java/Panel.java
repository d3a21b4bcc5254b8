import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of the screen that paints itself with the Graphics that Screen hands it before each
 * paint().
 */
public abstract class Panel {
  public int left, top, width, height;
  /**
   * Game.paint sets this before each paint; it is null until then.
   */
  public Graphics graphics;

  public Panel(int x, int y, int w, int h) {
    left = x;
    top = y;
    width = w;
    height = h;
  }

  protected abstract void paint();
}
