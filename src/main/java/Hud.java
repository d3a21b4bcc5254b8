import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bar over the bottom of the screen: the active player's follower and stock, the current tile
 * in a box of the cell's size, a message line and the confirm label.
 */
public final class Hud extends Panel {
  private static final int BAR_HEIGHT = 24;
  private static final int MESSAGE_TIME = 3000;

  private final Board board;
  private int tileWidth, tileHeight;
  private String message;
  private long messageEnd;
  private boolean selectionActive;

  public Hud(Board b) {
    // Screen.width and height must be set before the HUD is made; the bar covers the bottom 24
    // pixels.
    super(0, Screen.height - BAR_HEIGHT, Screen.width, BAR_HEIGHT);
    board = b;
  }

  /**
   * Where the follower icon stands, and a placed follower's flight starts.
   */
  public int getAnchorX() {
    return left + 8;
  }

  public int getAnchorY() {
    return top + 8;
  }

  public void setTileSize(int w, int h) {
    tileWidth = w;
    tileHeight = h;
  }

  public void showMessage(String text, boolean keep) {
    message = text;
    // With keep, the message stays until the next showMessage or clearSelection; otherwise it goes
    // after 3 s.
    messageEnd = keep ? Long.MAX_VALUE : System.currentTimeMillis() + MESSAGE_TIME;
  }

  public void setSelectionActive(boolean active) {
    selectionActive = active;
  }

  public void clearSelection() {
    selectionActive = false;
    message = null;
  }

  protected void paint() {
    graphics.setColor(0x202020);
    graphics.fillRect(left, top, width, height);
    Player player = board.getCurrentPlayer();
    // Scaled back to the follower's base size, so the colour shows at every zoom.
    Game.getMap().drawFollowerIcon(0, player.getColor() + 1, getAnchorX(), getAnchorY(), (100<<10)/TerritoryMap.getZoomScale(TerritoryMap.getZoomIndex()));
    GameFont font = Fonts.getInstance().mainFont;
    // The VCENTER anchor is handled by GameFont, since MIDP's drawString would reject it.
    font.drawString(graphics, "x" + player.followers, left + 30, top + height/2, Graphics.LEFT|Graphics.VCENTER);

    Tile tile = board.getCurrentTile();
    if(tile != null) {
      // The box is centred and sits on the bar's bottom edge. Its size is 0 until setTileSize
      // runs.
      int x = left + (width - tileWidth)/2;
      int y = top + height - tileHeight;
      graphics.setColor(0x000000);
      graphics.fillRect(x, y, tileWidth, tileHeight);
      Image i = TerritoryMap.getCardImage(tile.getCardId()).getImage();
      // The card is turned by the tile's turn, so the HUD shows it as it would be laid.
      graphics.drawRegion(i, 0, 0, i.getWidth(), i.getHeight(), tile.getTransform(), x + TerritoryMap.cardPadding, y + TerritoryMap.cardPadding, Graphics.TOP|Graphics.LEFT);
    }
    if(selectionActive)
      font.drawString(graphics, "OK", left + width - 3, top + height - 3, Graphics.RIGHT|Graphics.BOTTOM);
    // The end time is checked at each paint, so an expired message just stops showing.
    if(message != null && System.currentTimeMillis() < messageEnd) {
      // The shadow lies 1 pixel right of and below the text, just above the bar.
      Fonts.getInstance().shadowFont.drawString(graphics, message, width/2 + 1, top - 1, Graphics.HCENTER|Graphics.BOTTOM);
      font.drawString(graphics, message, width/2, top - 2, Graphics.HCENTER|Graphics.BOTTOM);
    }
  }
}
