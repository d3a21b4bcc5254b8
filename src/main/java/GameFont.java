import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDP default font in one colour.
 */
public final class GameFont {
  private final int color;

  public GameFont(int c) {
    color = c;
  }

  /**
   * MIDP's drawString takes no VCENTER, so such text is moved up half a line and drawn from its
   * top.
   */
  public void drawString(Graphics g, String text, int x, int y, int anchor) {
    Font font = Font.getDefaultFont();
    if((anchor & Graphics.VCENTER) != 0) {
      y -= font.getHeight()/2;
      // This swaps the VCENTER bit for TOP; for example, LEFT|VCENTER becomes LEFT|TOP.
      anchor += Graphics.TOP - Graphics.VCENTER;
    }
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }
}
