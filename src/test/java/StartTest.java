/*
 * Runs the game MIDlet in a headless emulator, checks the loaded river board and card images, then
 * destroys the app and expects the card lookup to throw.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class StartTest {
  @Test
  public void theMidletLoadsTheRiverBoardAndReleasesTheImagesOnExit() throws Exception {
    Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "river.jad", "GameMidlet"});
    // Polls up to 100 times, 100 ms apart, so about ten seconds, until the map exists.
    for(int i=0; i<100 && Game.getMap() == null; i++)
      Thread.sleep(100);
    assertEquals(4, Screen.loadStep);
    assertTrue(Board.hasRiver());
    assertNotNull(TerritoryMap.getCardImage(6));

    MIDletBridge.getMIDletAccess().destroyApp(true);
    try {
      // Passing requires a NullPointerException here.
      TerritoryMap.getCardImage(0);
      fail("the card images are still held");
    } catch(NullPointerException released) {
    }
  }
}
