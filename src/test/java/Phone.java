import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MyMIDlet once per JVM under MicroEmulator's headless phone and sends keys
 * through the emulator's event thread, as a player's phone would.
 */
final class Phone {
    static final int SELECT = -5, HASH = 35, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static synchronized GameCanvas2 start() {
        if (MyMIDlet.instance == null) {
            Thread thread = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "MyMIDlet"}));
            thread.setDaemon(true);
            thread.start();
            waitFor(() -> MyMIDlet.instance != null && MyMIDlet.instance.menu != null);
        }
        waitFor(() -> game().screenState == 0 && game().menuReady);
        return game();
    }

    static GameCanvas2 game() {
        return MyMIDlet.instance.menu;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }
}
