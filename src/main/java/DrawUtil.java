import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing that MIDP's Graphics lacks.
 */
public final class DrawUtil {
  /**
   * Repeats the image from x, y over w x h; the last row and column may run past the rectangle.
   */
  public static void tileImage(Graphics g, Image image, int x, int y, int w, int h) {
    // A w or h of 0 draws nothing. Each step is one image width or height.
    for(int ty=y; ty<y+h; ty+=image.getHeight()) {
      for(int tx=x; tx<x+w; tx+=image.getWidth())
        g.drawImage(image, tx, ty, Graphics.TOP|Graphics.LEFT);
    }
  }
}
