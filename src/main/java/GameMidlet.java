import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the Screen and starts its frame thread, which makes the game.
 */
public final class GameMidlet extends MIDlet {
  private Screen screen;

  protected void startApp() {
    // startApp runs again after a pause; the game is made once.
    if(screen != null)
      return;
    // This is read before the Screen is made, since its thread builds the Board, which reads
    // river.
    Board.river = "true".equals(getAppProperty("River"));
    screen = new Screen();
    Display.getDisplay(this).setCurrent(screen);
    // The game is built on this thread, so startApp returns while loading shows the progress bar.
    new Thread(screen).start();
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    // The frame loop ends at its next pass.
    screen.running = false;
    // The map is still null if the frame thread has not built it yet.
    if(Game.getMap() != null)
      Game.getMap().releaseImages();
  }
}
