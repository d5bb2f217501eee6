import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MyMIDlet once per JVM under MicroEmulator's headless phone and sends keys
 * through the emulator's event thread, as a player's phone would.
 */
final class Phone {
    /**
     * -1 to -5 are the arrow and select codes the emulator sends; 35 is '#'.
     */
    static final int SELECT = -5, HASH = 35, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Synchronized so the emulator is launched only once.
     */
    static synchronized GameCanvas2 start() {
        if (MyMIDlet.instance == null) {
            // Headless.main blocks, so it runs on a daemon thread that won't keep the JVM alive.
            Thread thread = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "MyMIDlet"}));
            thread.setDaemon(true);
            thread.start();
            waitFor(() -> MyMIDlet.instance != null && MyMIDlet.instance.menu != null);
        }
        // In the story, '#' asks to quit and select confirms.
        if (game().screenState == 1) {
            key(HASH);
            key(SELECT);
        }
        waitFor(() -> game().screenState == 0 && game().menuReady);
        return game();
    }

    static GameCanvas2 game() {
        return MyMIDlet.instance.menu;
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms and fails after 20 seconds.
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
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Pressed and released at once; holding a key needs keyPressed alone.
        display.keyPressed(code);
        display.keyReleased(code);
    }

    /** Waits until the event thread has handled the keys sent so far and painted a frame after them. */
    static void sync() {
        // Two rounds: a frame already underway when the keys arrive may not show them, so the
        // second repaint is one drawn after them.
        for (int frame = 0; frame < 2; frame++) {
            CountDownLatch done = new CountDownLatch(1);
            game().repaint();
            MyMIDlet.instance.display.callSerially(done::countDown);
            waitFor(() -> done.getCount() == 0);
        }
    }

    static void key(int code) {
        press(code);
        sync();
    }

    /** Puts the pointer at (x, y) and lets a frame find the hotspot there. */
    static void aim(int x, int y) {
        game().cursorX = x;
        game().cursorY = y;
        sync();
    }

    static void use(int x, int y) {
        aim(x, y);
        key(SELECT);
    }

    /** Goes on with the text shown until it is closed. */
    static void readOn() {
        // Never times out; text that never closes hangs here.
        while (game().actionPending) {
            key(SELECT);
        }
    }

    static void waitForScene(int sceneMode) {
        waitFor(() -> game().sceneMode == sceneMode);
        sync();
    }

    /** Uses what is at (x, y) and waits for the scene it leads to. */
    static void go(int x, int y, int sceneMode) {
        use(x, y);
        waitForScene(sceneMode);
    }

    static void selectWhileIn(int sceneMode) {
        while (game().sceneMode == sceneMode) {
            key(SELECT);
        }
    }

    /** The bedroom's right half, then its door (two selects) to the corridor. */
    static void leaveBedroom() {
        use(227, 259);
        use(218, 161);
        key(SELECT);
        waitForScene(5);
    }

    /** Title menu to the story: solves the first-run puzzle if the score asks for it. */
    static void enterStory() {
        if (MyMIDlet.score < 1) {
            key(SELECT);
            waitFor(() -> MyMIDlet.instance.display.getCurrent() == MyMIDlet.instance.startScene);
            // One slide from solved: LEFT moves the 8 on the gap's right into it. press, not key,
            // since the display then leaves the puzzle.
            MyMIDlet.instance.startScene.board = new int[] {1, 2, 3, 4, 5, 6, 7, 0, 8};
            press(LEFT);
            waitFor(() -> MyMIDlet.instance.display.getCurrent() == game());
        }
    }

    /** Saves a dream the way GameCanvas2.saveGame does, then chooses Continue on the title menu. */
    static GameCanvas2 continueAt(int chapter, boolean knife, boolean survived) throws Exception {
        start();
        enterStory();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Field order must match saveGame: chapter, two choice flags, two item flags, survived,
        // then three slot ints.
        out.writeByte(chapter);
        out.writeBoolean(true);
        out.writeBoolean(true);
        out.writeBoolean(knife);
        out.writeBoolean(!knife);
        out.writeBoolean(survived);
        for (int slot : new int[] {133, 0, 84}) {
            out.writeInt(slot);
        }
        RecordStore store = RecordStore.openRecordStore("SM", true);
        // Overwrites record 1 when the store already has records.
        if (store.getNumRecords() > 0) {
            store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        } else {
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
        // Continue is two RIGHT presses from the first item.
        key(RIGHT);
        key(RIGHT);
        key(SELECT);
        waitFor(() -> game().screenState == 1 && game().chapter == chapter);
        return game();
    }

    /** Reads the title card and waits for the bedroom. */
    static void passTitleCard() {
        readOn();
        waitForScene(1);
    }
}
