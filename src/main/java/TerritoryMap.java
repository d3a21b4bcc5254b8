/*
 * Draws the game board as a full-screen panel: a tiled table background, placed tiles with player
 * outlines, markers for candidate spots, and the tile being placed together with its follower
 * choices. Every sprite pack is held in a static field and resized together by setZoom, which also
 * derives tileSize, cardWidth and cardPadding. Screen positions come from a camera kept in
 * 1/1024-tile units, and advanceAnimation eases the view toward it each frame. The constructor
 * must load the packs before its setZoom call, because setZoom resizes each of them.
 * ArmyMoveAnimation uses screenX, placeScreenX and drawFollowerIcon to draw over the same layout.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TerritoryMap extends Panel {
  private Board board;

  private static Sprite[] cardImages;
  private static Sprite[] riverImages;
  private static Sprite[] placeImages;
  private static Sprite tableImage;
  private static Sprite[] followerImages;
  private static Sprite[] outlineImages;

  private static int tileSize;
  private static int tableWidth;
  private static int tableHeight;
  public static int cardWidth;
  public static int cardPadding;

  private Object focusTarget;

  /**
   * Each entry is a sprite size before scaling by zoomPercent/100. For example, index 2 gives
   * 35*100/100 = 35.
   */
  public static final int[] zoomScales = new int[]{12,20,35,45,50,62,75,85,100};

  public static final int zoomLevelCount = zoomScales.length-1;
  /**
   * -1 means no zoom has been applied yet, so the first setZoom call never takes the early return.
   */
  private static int zoomIndex = -1;
  private static int renderState = 0;
  /**
   * -1 matches no table index, so the next loadTable call always loads.
   */
  private static int loadedTableIndex = -1;

  // Camera offsets are in 1/1024 tile units; view follows camera smoothly.
  private int cameraX, cameraY;
  private int viewX, viewY;

  private long animTime = 0;
  private boolean unusedFlag = false;
  private static boolean firstRender = true;
  
  public static boolean debugMode = false;
  public static Overlay overlay = null;
  public static int zoomPercent = 100;

  public TerritoryMap(Board b) {
    super(0, 0, Screen.width, Screen.height);
    board = b;
    zoomIndex = -1;
    boolean riverMap = Board.hasRiver();
    // Any failure while loading is rethrown as a ResourceException that carries the current load
    // step.
    try {
      cardImages = Sprite.loadPack("/cards.xpak");
      if(riverMap)
        riverImages = Sprite.loadPack("/cardsriver.xpak");
      Screen.updateProgress();
      placeImages = Sprite.loadPack("/cardsplaces.xpak");
      outlineImages = Sprite.loadPack("/cardsoutline.xpak");
      Screen.updateProgress();
      followerImages = Sprite.loadPack("/followers.xpak");
      Screen.updateProgress();
      loadedTableIndex = -1;
      zoomIndex = -1;
      setZoom(2);
      Screen.updateProgress();
    } catch(Throwable e) {
      throw new ResourceException("Error while loading territory res, step=" + Screen.loadStep + ": " + e.getMessage());
    }
    // Keeps the tile-hiding array in the state a fresh map expects, with no hidden tiles until
    // setHiddenFlags is called.
    hiddenFlags = null;
  }

  public final void releaseImages() {
    cardImages = null;
    riverImages = null;
    placeImages = null;
    tableImage = null;
    followerImages = null;
    outlineImages = null;
  }

  /**
   * renderState is assigned first, so a value of 5 counts as failed at once and no table load is
   * tried.
   */
  public static void setState(int s) {
    renderState = s;
    if(!isLoadFailed() && placeImages != null)
      loadTable(renderState);
  }

  /**
   * On any error the state becomes 5, which isLoadFailed reports, and paint then fills with a flat
   * colour.
   */
  private static void loadTable(int index) {
    if(index != loadedTableIndex) {
      if(tableImage != null) {
        tableImage = null;
      }
      String pngName;
      try {
        if(index == 4)
          pngName = "/table_blue.png";
        else
          pngName = "/table"+index+".png";
        tableImage = new Sprite(pngName);
        loadedTableIndex = index;
        int zi = zoomIndex<0?0:zoomIndex;
        // The table for index 4 keeps its loaded size; every other table follows the zoom size.
        if(index!=4)
          tableImage.setSize(zoomScales[zi]*zoomPercent/100);
        tableWidth = tableImage.getWidth();
        tableHeight = tableImage.getHeight();
      } catch(Throwable e) {
        renderState = 5;
      }
    }
  }

  /**
   * Clamps the index to 0..8 and returns false when it is unchanged. For example, setZoom(12)
   * becomes 8, which gives size 100.
   */
  public final boolean setZoom(int i) {
    if(i < 0) i = 0;
    else if(i >= zoomScales.length) i = zoomScales.length-1;
    if(i == zoomIndex)
      return false;
    zoomIndex = i;

    int size = zoomScales[zoomIndex]*zoomPercent/100;

    for(int j=0; j<cardImages.length; j++)
      cardImages[j].setSize(size);
    if(riverImages != null) {
      for(int j=0; j<riverImages.length; j++)
        riverImages[j].setSize(size);
    }
    for(int j=0; j<placeImages.length; j++)
      placeImages[j].setSize(size);
    for(int j=0; j<followerImages.length; j++)
      followerImages[j].setSize(size);
    for(int j=0; j<outlineImages.length; j++)
      outlineImages[j].setSize(size);

    // tileSize comes from the first place sprite, so every screen position depends on this line.
    tileSize = placeImages[0].getWidth();


    Hud hud = Game.getHud();
    if(hud != null)
      hud.setTileSize(tileSize, tileSize);
    
    if(!isLoadFailed())
      loadTable(renderState);
    // loadTable may have failed just now; paint then draws the flat fill.
    if(!isLoadFailed()) {
      int zi = zoomIndex<0?0:zoomIndex;
      if(renderState!=4)
        tableImage.setSize(zoomScales[zi]*zoomPercent/100);
      tableWidth = tableImage.getWidth();
      tableHeight = tableImage.getHeight();
    }

    cardWidth = cardImages[0].getWidth();
    // Subtraction binds before the shift, giving (tileSize-cardWidth)/2. For example, 40 and 36
    // give 2, which centres the card inside its tile.
    cardPadding = tileSize - cardWidth>>1;

    // Positions depend on tileSize, so the camera is refocused. Candidate and Tile targets go to
    // focusOn; with no target it uses the board's centre.
    if(focusTarget != null) {
      if(focusTarget instanceof Candidate)
        focusOn((Candidate)focusTarget);
      else if(focusTarget instanceof Tile)
        focusOn((Tile)focusTarget);
    } else
      focusOn(new GridPoint((board.minX + board.maxX)/2, (board.minY + board.maxY)/2));

    // The view snaps to the camera, so a zoom change shows no easing.
    viewX = cameraX;
    viewY = cameraY;
    System.gc();
    return true;
  }

  public static int getZoomIndex() {
    return zoomIndex;
  }

  /**
   * With index 2 this returns 35-12 = 23, out of a span of 100-12 = 88.
   */
  public static int getZoomRange() {
    return zoomScales[zoomIndex] - zoomScales[0];
  }

  public static int getZoomSpan() {
    return zoomScales[zoomScales.length-1] - zoomScales[0];
  }

  public static int getZoomScale(int index) {
    return zoomScales[index];
  }

  public final int screenX(int x)
  {
    // viewX is in 1/1024 tiles. For example, with tileSize 40, viewX -2048 and x 3, this is left +
    // width/2 - 80 + 120.
    return left + viewX*tileSize/1024 + tileSize * x + width/2;
  }

  public final int screenY(int y)
  {
    return top + viewY*tileSize/1024 + tileSize * y + height/2;
  }

  public final int centerX(int x) {
    return screenX(x) + (tileSize>>1);
  }

  public final int centerY(int y) {
    return screenY(y) + (tileSize>>1);
  }

  private boolean showArrows;
  private Candidate selectedCard;
  private int selectedFollower;
  private int[] selectedPath;
  private int selectedPlayer;

  private boolean[] hiddenFlags;

  /**
   * Ids past the end of the base pack continue into the river pack. With 24 base cards, id 25 maps
   * to riverImages[1].
   */
  public static Sprite getCardImage(int id) {
    if(id >= cardImages.length)
      return riverImages[id - cardImages.length];
    return cardImages[id];
  }

  public static int getCardWidth() {
    return cardImages[0].getBaseWidth();
  }

  /**
   * The follower offset is a percentage of cardWidth, and half the sprite width is subtracted so
   * the sprite centres on that point. For example, an offset of 50 with cardWidth 36 gives 18.
   */
  public static int placeScreenX(Follower pos, int cardX) {
    int halfWidth = followerImages[0].getWidth() >> 1;
    return cardX + (pos.getOffsetX() * cardWidth/100 - halfWidth);
  }

  public static int placeScreenY(Follower pos, int cardY) {
    int halfHeight = followerImages[0].getHeight() >> 1;
    return cardY + (pos.getOffsetY() * cardWidth/100 - halfHeight);
  }
  
  /**
   * Shifting by 8 and dividing by 1024 turns the gap into 1/256-tile units, and the axes are
   * summed. For example, dx 2048 gives 512.
   */
  public final int cameraDistance() {
    int dx = ((cameraX - viewX) << 8)/1024;
    int dy = ((cameraY - viewY) << 8)/1024;
    if(dx < 0) dx = -dx;
    if(dy < 0) dy = -dy;
    return dx+dy;
  }

  /**
   * Interpolates between cells by a/1024. For example, x1 0, x2 2 and a 512 give 1024, which is
   * one tile in.
   */
  public final int cellToScreenX(int x1, int x2, int a) {
    int x = (x1<<10) + (((x2<<10)-(x1<<10)) * a/1024);
    return width/2 + left + ((x + viewX)*tileSize/1024);
  }

  public final int cellToScreenY(int y1, int y2, int a) {
    int y = (y1<<10) + (((y2<<10)-(y1<<10)) * a/1024);
    return height/2 + top + ((y + viewY)*tileSize/1024);
  }

  public final void focusOn(GridPoint coord) {
    // The camera is the negated coordinate, and the extra -512 (half a tile) puts the tile's
    // middle at the screen centre.
    clampCamera((-coord.gridX << 10) - 512, (-coord.gridY << 10) - 512);
    focusTarget = coord;
  }

  public final void focusAt(int x, int y) {
    // Shifting by 10 and dividing by 1024 cancel, so x and y are already in 1/1024 units; clearing
    // the target makes a zoom recentre on the board's middle.
    clampCamera((-x << 10)/1024, (-y << 10)/1024);
    focusTarget = null;
  }

  private boolean clampCamera(int x, int y) {
    // This is half the screen in 1/1024 tiles, less one tile. The camera is limited so the board
    // plus that margin stays in reach.
    int hw = (width<<10)/tileSize/2;
    int hh = (height<<10)/tileSize/2;

    hw -= 1024;
    hh -= 1024;

    if(-x < (board.minX<<10) - 512 - hw)
      x = -((board.minX<<10) - 512 - hw);
    if(-y < (board.minY<<10) - 512 - hh)
      y = -((board.minY<<10) - 512 - hh);

    if(-x > (board.maxX<<10) + 1536 + hw)
      x = -((board.maxX<<10) + 1536 + hw);
    if(-y > (board.maxY<<10) + 1536 + hh)
      y = -((board.maxY<<10) + 1536 + hh);
    
    cameraX = x;
    cameraY = y;
    return true;
  }

  public final void centerOnPoint(int x, int y) {
    // (x<<10)/10 moves the camera by x tenths of a tile.
    clampCamera(cameraX - ((x<<10)/10), cameraY - ((y<<10)/10));

    // This difference is always 0, so cx ends up as -viewX and the tile is found under the screen
    // centre using the current view.
    int px = (left + (width/2)) - left - (width/2);
    px <<= 10;
    int cx = px/tileSize;
    cx -= viewX;
    int x0 = cx/1024;
    // Division truncates toward zero, so a negative value steps one tile lower.
    if(cx < 0) --x0;


    int py = (top + (height/2)) - top - (height/2);
    py <<= 10;
    int cy = py/tileSize;
    cy -= viewY;
    int y0 = cy/1024;
    if(cy < 0) --y0;
    

    Tile place = board.getTileAt(x0, y0);
    if(place != null) {
      focusTarget = place;
    }
  }

  public final void enableArrows() {
    showArrows = true;
  }

  public final void setPath(int[] sel) {
    selectedPath = sel;
  }

  public final void selectCard(Candidate c, int player) {
    selectedCard = c;
    selectedPlayer = player;
    Game.getHud().setSelectionActive(selectedCard != null);
  }

  public final void selectFollower(int index) {
    selectedFollower = index;
    Game.getHud().setSelectionActive(selectedFollower != -1);
  }

  /**
   * A follower index of -1 means no follower is selected, matching the test in selectFollower.
   */
  public final void clearSelection() {
    showArrows = false;
    selectedCard = null;
    selectedPath = null;
    selectedFollower = -1;
    Game.getHud().clearSelection();
  }
  
  public final void setHiddenFlags(boolean[] sel) {
    hiddenFlags = sel;
  }

  protected final void paint()
  {
    boolean failed = isLoadFailed();
    if(tableImage == null) failed = true;
    if(failed) {
      graphics.setColor(0x31251D);
      graphics.fillRect(left, top, width, height);
    } else {

      int sx = left;
      int sy = top;
      int sw = width;
      int sh = height;

      // The modulo ties the tiling to the view so the table scrolls. Starting one image to the
      // left, with sw and sh grown to match, covers a negative remainder.
      sx += ((viewX*tileSize/1024 + width/2) % tableWidth) - tableWidth;
      sy += ((viewY*tileSize/1024 + height/2) % tableHeight) - tableHeight;
      sw -= sx - left;
      sh -= sy - top;
      DrawUtil.tileImage(graphics, tableImage.getImage(), sx, sy, sw, sh);
    }


    

    int selfColorCut = 0;
    int seenOther = 0;
    // The last tile's colour is taken, then the loop walks back to another colour and stops at the
    // next tile of the last colour. For example, colours A,B,A,B,A at indexes 1..5 give a cut of
    // 3, which outlines tiles 4 and 5.
    int enemyColor = board.getTile(board.getLastTileIndex()).playerColor;
    // Tiles placed after the last run of the latest player's color get an outline
    for(int i=board.getLastTileIndex()-1; i>0 && selfColorCut == 0; i--) {
      Tile place = board.getTile(i);
      int col = place.playerColor;
      if(seenOther != 0) {
        if(col == enemyColor)
          selfColorCut = i;
      } else {
        if(col != enemyColor)
          seenOther = 1;
      }
    }
    
    for(int i=0; i<=board.getLastTileIndex(); i++) {
      Tile place = board.getTile(i);
      if(place == null)
        continue;
      if(!place.placed)
        continue;

      int x1 = screenX(place.gridX);
      int y1 = screenY(place.gridY);
      int x2 = x1 + cardPadding;
      int y2 = y1 + cardPadding;

      drawMarker(0, x1, y1);
      int color = -1;
      // Tile 0 never gets an outline.
      if(i > 0 && i > selfColorCut) {
        color = place.playerColor;
      }
      // A hidden flag replaces the colour with outline sprite 5.
      if(hiddenFlags != null && hiddenFlags[i])
        color = 5;
      drawPlace(place, x2, y2, color, x1, y1, false);
    }

    // Candidate markers are drawn only while the board is not finished. Highlighted spots use
    // marker 0 when arrows are on; otherwise available spots use marker 1.
    if(!board.isFinished()) {
      if(board.candidates != null) {
        for(int i=0; i<board.candidates.size(); i++) {
          Candidate card = (Candidate)board.candidates.elementAt(i);

          int x1 = screenX(card.gridX);
          int y1 = screenY(card.gridY);

          if(showArrows && card.isHighlighted())
            drawMarker(0, x1, y1);
          else if(card.isAvailable())
            drawMarker(1, x1, y1);
        }
      }
    }

    if(selectedCard != null) {
      int x1 = screenX(selectedCard.gridX);
      int y1 = screenY(selectedCard.gridY);
      int x2 = x1 + cardPadding;
      int y2 = y1 + cardPadding;

      if(selectedPath != null)
        drawMarker(0, x1, y1);

      // The current tile is drawn at the selected spot with the player's outline, which blinks
      // because isSelected is true.
      drawPlace(board.getCurrentTile(), x2, y2, board.getCurrentPlayer().getColor(), x1, y1, true);


      if(selectedPath != null) {

        Tile place = board.getCurrentTile();

        int fx = x2;
        int fy = y2;
        
        // Each slot in the path draws its follower sprite, and the frame offset switches at phase
        // 333 and 666.
        for(int i=0; i<selectedPath.length; i++) {
          int slot = selectedPath[i];
          Follower pos = place.getFeature(slot).getFollower();
          int px = placeScreenX(pos, fx);
          int py = placeScreenY(pos, fy);
          
          int walkFrame = 0;
          if(FrameClock.phase < 333) walkFrame = 0;
          else if(FrameClock.phase < 666) walkFrame = 24;
          else walkFrame = 28;

          graphics.drawImage(followerImages[place.getFeature(slot).getSpriteIndex() + walkFrame].getImage(), px, py, Graphics.TOP|Graphics.LEFT);
          if(selectedFollower == slot) {
            int colorGroup = board.getPlayer(selectedPlayer).getColor() + 1;
            // The coloured overlay is skipped while ArmyMoveAnimation has followersVisible off.
            if(place.followersVisible) {
              graphics.drawImage(followerImages[place.getFeature(slot).getSpriteIndex()+colorGroup*4].getImage(), px, py, Graphics.TOP|Graphics.LEFT);
            }
          }
        }

      } else if(selectedCard.acceptsFollower()) {
        if(!board.getCurrentTile().hidden) {
          drawMarker(2, x2, y2);
          Fonts.getInstance().mainFont.drawString(graphics, "*", x2 + (tileSize<<1)/3, y2 + tileSize/3, Graphics.TOP|Graphics.LEFT);
        }
        
        // The flag is static, so the hint is shown only once, even across new maps.
        if(firstRender) {
          Game.getHud().showMessage(Texts.get(67), false);
          firstRender = false;
        }
      }
    }
  } 

  private void drawMarker(int mark, int x, int y) {
    if(!isOffscreen(placeImages[mark].getImage(), x, y))
      graphics.drawImage(placeImages[mark].getImage(), x, y, Graphics.TOP|Graphics.LEFT);
  }

  private static boolean isLoadFailed() {
    return renderState==5;
  }

  public final void fillBackground() {
    graphics.setColor(0x1D5B87);
    graphics.fillRect(left, top, width, height);
  }

  private static boolean isOffscreen(Image i, int sx, int sy) {
    // The test uses the whole screen's bounds, not the panel's.
    return (sx + i.getWidth() < 0 || sy + i.getHeight() < 0 || sx > Screen.width || sy > Screen.height);
  }

  /**
   * cx and cy place the card, while sx and sy are the tile corner used for outlines.
   */
  private void drawPlace(Tile place, int cx, int cy, int color, int sx, int sy, boolean isSelected) {
    if(place.hidden)
      return;

    Sprite image = getCardImage(place.getCardId());
    Image i = image.getImage();
    if(isOffscreen(i, cx, cy))
      return;

    graphics.drawRegion(i, 0, 0, i.getWidth(), i.getHeight(), place.getTransform(), cx, cy, Graphics.TOP|Graphics.LEFT);



    if(color != -1) {
      if(isSelected) {
        if(!isOffscreen(outlineImages[color].getImage(), sx, sy)) {
          // Outline blinks with an 800 ms period
          int alpha = (((int)(animTime % 800))<<9)/800;
          if(alpha < 256)
            graphics.drawImage(outlineImages[color].getImage(), sx, sy, Graphics.TOP|Graphics.LEFT);
        }
      } else
        graphics.drawImage(outlineImages[color].getImage(), sx, sy, Graphics.TOP|Graphics.LEFT);
    }

    // Only the feature returned here gets a follower drawn, in its owner's colour.
    Feature f = place.findFeature(true);
    if(f != null) {

      if(place.followersVisible) {
        Follower pos = f.getFollower();
        int px = placeScreenX(pos, cx);
        int py = placeScreenY(pos, cy);
        int colorGroup = pos.getOwner().getColor()+1;

        // Follower sprites come in groups of four per colour, and colorGroup is colour+1, so
        // colour 0 uses indexes 4..7 plus the feature's sprite index.
        graphics.drawImage(followerImages[f.getSpriteIndex()+colorGroup*4].getImage(), px, py, Graphics.TOP|Graphics.LEFT);
      }
    }
  }

  public final void drawLabel(String label, int x2, int y2) {
    // The passed positions are replaced, and the label is placed from the view's whole-tile
    // position adjusted by the fraction of a tile.
    x2 = screenX(-viewX/1024);
    y2 = screenY(-viewY/1024);
    int offx = viewX%1024;
    if(offx < 0)
      x2 += (offx+1024)*cardWidth/1024;
    else if(offx > 0)
      x2 -= (1024-offx)*cardWidth/1024;

    int offy = viewY%1024;
    if(offy < 0)
      y2 += (offy+1024)*cardWidth/1024;
    else if(offy > 0)
      y2 -= (1024-offy)*cardWidth/1024;


    Fonts.getInstance().shadowFont.drawString(graphics, label, x2+1, y2+1, Graphics.HCENTER|Graphics.VCENTER);
    Fonts.getInstance().mainFont.drawString(graphics, label, x2, y2, Graphics.HCENTER|Graphics.VCENTER);
  }

  /**
   * A scale of 1024 is natural size. For example, w 20 at scale 2048 becomes 40, drawn at x+10-20
   * so the centre stays fixed.
   */
  public final void drawFollowerIcon(int slot, int colorGroup, int x, int y, int scale) {
    Sprite fi = followerImages[slot + colorGroup*4];
    int w = fi.getWidth();
    int h = fi.getHeight();
    int newW = w * scale/1024;
    int newH = h * scale/1024;

    // Keeps both sizes at one pixel or more, since a very small scale would round them to zero.
    if(newW < 1) newW = 1;
    if(newH < 1) newH = 1;

    int[] buf;
    // When no scaled pixels come back, nothing is drawn.
    if((buf = fi.getScaledRgb(newW, newH)) != null) {


      int ocx = w >> 1;
      int ocy = h >> 1;
      int ncx = newW >> 1;
      int ncy = newH >> 1;

      graphics.drawRGB(buf, 0, newW, x + ocx - ncx, y + ocy - ncy, newW, newH, true);
    }
  }

  public final void advanceAnimation() {
    final int damping = 5;
    // The view moves a fifth of the gap each frame, so a gap of 1000 moves 200. Gaps under 5
    // divide to 0 and are left.
    viewX += (((cameraX - viewX))/damping);
    viewY += (((cameraY - viewY))/damping);

    animTime += Screen.frameTime;
  }
}
