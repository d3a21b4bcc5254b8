import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * One square frame, kept at its base size and drawn at the size that setSize last gave.
 */
public final class Sprite {
  private final Image base;
  private Image image;

  private Sprite(Image frame) {
    base = frame;
    image = frame;
  }

  /**
   * Loads one PNG; throws when it is missing or unreadable.
   */
  public Sprite(String name) throws IOException {
    this(load(name));
  }

  /**
   * A .xpak is one PNG holding square frames side by side.
   */
  public static Sprite[] loadPack(String name) throws IOException {
    Image strip = load(name);
    int size = strip.getHeight();
    // Frames are as wide as the strip is high, and any part narrower than a frame is dropped.
    Sprite[] pack = new Sprite[strip.getWidth()/size];
    for(int i=0; i<pack.length; i++)
      pack[i] = new Sprite(Image.createImage(strip, i*size, 0, size, size, javax.microedition.lcdui.game.Sprite.TRANS_NONE));
    return pack;
  }

  private static Image load(String name) throws IOException {
    InputStream in = Sprite.class.getResourceAsStream(name);
    // A missing resource becomes an IOException that names it.
    if(in == null)
      throw new IOException("Missing " + name);
    return Image.createImage(in);
  }

  /**
   * Rescales from the base image, e.g. 35 gives 35 % of the base size.
   */
  public void setSize(int percent) {
    // Scaling always starts from base, so repeated calls lose no detail. For example, 35 on a
    // 40-pixel base gives 14. w and h must be at least 1 for createRGBImage.
    int w = base.getWidth()*percent/100;
    int h = base.getHeight()*percent/100;
    // true keeps the alpha channel.
    image = Image.createRGBImage(getScaledRgb(w, h), w, h, true);
  }

  /**
   * The base frame's ARGB pixels, scaled to w x h by taking the nearest.
   */
  public int[] getScaledRgb(int w, int h) {
    int bw = base.getWidth();
    int bh = base.getHeight();
    int[] src = new int[bw*bh];
    base.getRGB(src, 0, bw, 0, 0, bw, bh);
    int[] rgb = new int[w*h];
    for(int y=0; y<h; y++) {
      for(int x=0; x<w; x++)
        rgb[y*w + x] = src[y*bh/h*bw + x*bw/w];
    }
    return rgb;
  }

  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }

  public int getBaseWidth() {
    return base.getWidth();
  }

  public Image getImage() {
    return image;
  }
}
