/*
 * Runs the game on a full-screen canvas. The frame thread first builds a two-player board and the
 * game, and each updateProgress call meanwhile repaints at once, so the bar grows. After that,
 * every frame measures its time, ticks the clock, updates the game, paints and sleeps. Until the
 * map exists, paint draws only the bar and keys are ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: a progress bar while the game loads, then the frame loop.
 */
public final class Screen extends Canvas implements Runnable {
  // The updateProgress calls in TerritoryMap's constructor.
  private static final int LOAD_STEPS = 4;
  private static final int FRAME_MS = 30;

  public static int width, height;
  public static int frameTime;
  public static int loadStep;
  private static Screen current;

  volatile boolean running = true;
  private int pointerX, pointerY;

  public Screen() {
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
    current = this;
  }

  /**
   * Counts a loading step and shows it at once.
   */
  public static void updateProgress() {
    loadStep++;
    if(current != null) {
      current.repaint();
      current.serviceRepaints();
    }
  }

  public void run() {
    Game.start(new Board(2));
    long last = System.currentTimeMillis();
    while(running) {
      long now = System.currentTimeMillis();
      // The time since the last frame, with the sleep and the work included. The first frame
      // counts only from after the game is made.
      frameTime = (int)(now - last);
      last = now;
      FrameClock.tick(frameTime);
      Game.update();
      repaint();
      serviceRepaints();
      try {
        Thread.sleep(FRAME_MS);
      } catch(InterruptedException e) {
      }
    }
  }

  protected void paint(Graphics g) {
    if(Game.getMap() != null) {
      Game.paint(g);
      return;
    }
    int barWidth = width*3/4;
    g.setColor(0x000000);
    g.fillRect(0, 0, width, height);
    g.setColor(0xFFFFFF);
    g.drawRect(width/8, height/2, barWidth, 8);
    // Multiplying before dividing keeps the fraction: on a 176-wide screen the bar is 132 wide, so
    // two of four steps fill 66.
    g.fillRect(width/8, height/2, barWidth*loadStep/LOAD_STEPS, 8);
  }

  protected void keyPressed(int key) {
    if(Game.getMap() != null)
      Game.keyPressed(key, getGameAction(key));
  }

  protected void pointerPressed(int x, int y) {
    pointerX = x;
    pointerY = y;
  }

  protected void pointerDragged(int x, int y) {
    if(Game.getMap() != null)
      Game.getMap().centerOnPoint(x - pointerX, y - pointerY);
    pointerX = x;
    pointerY = y;
  }
}
