import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlidingPuzzleTest {
    /**
     * Reads a private field, such as the canvas's board or backCommand.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The tiles in order but for the last two cells: the gap at the bottom middle. */
    static SlidingPuzzle nearlySolved(SlidingPuzzle puzzle) {
        // Cells 7 and 8 swapped: the gap is at index 7 and tile 7 at index 8, with the cursor on
        // it, so one move left solves it.
        puzzle.cells = new int[] {0, 1, 2, 3, 4, 5, 6, 8, 7};
        puzzle.cursor = new int[] {2, 2};
        return puzzle;
    }

    @Test
    public void a_slidesMoveOnlyIntoTheGapAndTheCursorWraps() throws Exception {
        Phone.start();
        // The constructor's shuffle runs first; nearlySolved then replaces its board.
        SlidingPuzzle puzzle = nearlySolved(new SlidingPuzzle(new GameCanvas(MyMIDlet.instance), 0));
        assertEquals(1, puzzle.state);
        Image tile = puzzle.getTile(2, 2);
        // Up: the cell above is a tile, not the gap, so nothing moves.
        puzzle.moveTile(0, -1);
        assertArrayEquals(new int[] {2, 2}, puzzle.cursor);
        assertSame(tile, puzzle.getTile(2, 2));
        // Cell {2, 1} holds the gap marker 8, so play shows nothing there.
        assertNull(puzzle.getTile(2, 1));
        puzzle.cursor = new int[] {2, 2};
        // {2, 2} is the last cell, so the cursor wraps to {0, 0}.
        puzzle.advanceCursor();
        assertArrayEquals(new int[] {0, 0}, puzzle.cursor);
        // Key 0: the whole picture for two seconds, then play again.
        puzzle.pause();
        assertEquals(2, puzzle.state);
        // While paused even the gap's cell shows its part of the picture.
        assertNotNull(puzzle.getTile(2, 1));
        Phone.waitFor(() -> puzzle.state == 1);
        puzzle.cursor = new int[] {2, 2};
        puzzle.moveTile(-1, 0);
        assertArrayEquals(new int[] {1, 2}, puzzle.cursor);
        // Solved, state 3 shows the picture's own tile 7 there.
        assertSame(tile, puzzle.getTile(2, 1));
        assertEquals(3, puzzle.state);
    }

    @Test
    public void b_theDoorPuzzleGivesTheKeyAndDreamThreeLeadsToDreamFour() throws Exception {
        GameCanvas2 game = Phone.continueAt(2, true, true);
        Phone.passTitleCard();
        Phone.leaveBedroom();
        // The corridor's two windows.
        Phone.use(220, 134);
        Phone.readOn();
        Phone.use(62, 130);
        Phone.readOn();
        Phone.use(227, 259);
        Phone.go(227, 259, 12);
        // The dark corridor's paper, then both halves of the bathroom.
        game.darkCorridorRects[1] = new int[] {138, 225, 13, 11};
        Phone.use(144, 230);
        Phone.key(Phone.SELECT);
        Phone.go(119, 307, 13);
        Phone.use(15, 38);
        Phone.readOn();
        Phone.use(13, 259);
        Phone.use(195, 111);
        Phone.readOn();
        Phone.use(227, 259);
        Phone.go(197, 123, 12);
        Phone.go(13, 259, 5);
        Phone.use(13, 259);
        // The store's paper, then the kitchen's left half.
        Phone.go(119, 307, 11);
        // Likewise (156, 243) is 6 and 5 pixels in from (150, 238).
        game.storeRects[2] = new int[] {150, 238, 13, 11};
        Phone.use(156, 243);
        Phone.readOn();
        Phone.go(119, 307, 14);
        Phone.use(13, 259);
        Phone.use(41, 188);
        Phone.readOn();
        Phone.use(210, 199);
        Phone.readOn();
        Phone.use(137, 161);
        Phone.readOn();
        // All eight events are done before trying the door; the replay below sets them too.
        assertArrayEquals(new boolean[] {true, true, true, true, true, true, true, true}, game.eventsDone);
        Phone.use(227, 259);
        Phone.go(216, 158, 11);
        Phone.go(23, 163, 5);
        // The locked door shows the puzzle; solved, its Back command returns with the key ready.
        Phone.use(227, 259);
        Phone.use(119, 307);
        GameCanvas canvas = MyMIDlet.instance.canvas;
        Phone.waitFor(() -> MyMIDlet.instance.display.getCurrent() == canvas);
        SlidingPuzzle puzzle = nearlySolved((SlidingPuzzle) field(canvas, "board"));
        // With the cursor just right of the gap, LEFT is expected to slide that tile in and solve
        // the board.
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> puzzle.state == 3);
        // Lets the solved frame be painted before Back.
        Phone.sync();
        // Back goes through the emulator's command path, as a soft key would send it.
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) field(canvas, "backCommand"), canvas);
        Phone.waitFor(() -> MyMIDlet.instance.display.getCurrent() == game);
        assertTrue(game.keyReady);
        // The store-room box now holds the key, and the door opens on the daughter.
        Phone.use(13, 259);
        Phone.go(119, 307, 11);
        Phone.use(199, 214);
        assertTrue(game.hasKey);
        Phone.readOn();
        Phone.go(23, 163, 5);
        Phone.use(227, 259);
        Phone.go(119, 307, 6);
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.chapter == 3);
        // Dream 3 once more: after the earlier Back, the locked door still shows a puzzle.
        GameCanvas2 again = Phone.continueAt(2, true, true);
        Phone.passTitleCard();
        Phone.leaveBedroom();
        java.util.Arrays.fill(again.eventsDone, true);
        Phone.use(227, 259);
        Phone.use(119, 307);
        assertTrue(MyMIDlet.instance.display.getCurrent() instanceof GameCanvas);
    }
}
