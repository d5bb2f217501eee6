/*
 * Checks that starting up shows the game canvas as the current display, with its menu ready and
 * images loaded.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheTitleMenu() {
        GameCanvas2 game = Phone.start();
        // assertSame requires this exact canvas object, not just an equal one.
        assertSame(game, MyMIDlet.instance.display.getCurrent());
        assertTrue(game.menuReady);
        assertNotNull(game.menuImage);
        assertNotNull(game.wheelImage);
    }
}
