/*
 * Tests the first-run tile puzzle that Start shows while the saved score is below one. Slides move
 * only into the gap, and an unsolved board leaves the score alone. Solving the board raises the
 * score, writes it to the "rms" store and returns to the title menu, after which Start enters
 * Dream 1. Name order keeps a_ ahead of b_, which raises the shared score.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PuzzleCanvasTest {
    static PuzzleCanvas showPuzzle() {
        GameCanvas2 game = Phone.start();
        assertEquals(0, game.selection);
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> MyMIDlet.instance.display.getCurrent() instanceof PuzzleCanvas);
        return MyMIDlet.instance.startScene;
    }

    @Test
    public void a_slidesMoveOnlyIntoTheGapAndLeaveTheScoreUntilSolved() {
        PuzzleCanvas puzzle = showPuzzle();
        // Replaces the random board with one a single move from solved: the gap is in the bottom
        // middle, with the 8 to its right.
        puzzle.board = new int[] {1, 2, 3, 4, 5, 6, 7, 0, 8};
        // Up: no tile below the gap, nothing moves; Right: the 7 on the gap's left slides in.
        Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        // press does not wait for the event thread, so each check polls until the board changes.
        Phone.waitFor(() -> puzzle.board[7] == 7);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 0, 7, 8}, puzzle.board);
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> puzzle.board[7] == 0);
        assertEquals(0, MyMIDlet.score);
        assertSame(puzzle, MyMIDlet.instance.display.getCurrent());
    }

    @Test
    public void b_solvingSavesTheScoreAndLetsStartEnterDreamOne() throws Exception {
        PuzzleCanvas puzzle = showPuzzle();
        puzzle.board = new int[] {1, 2, 3, 4, 5, 6, 7, 0, 8};
        // Left pulls the tile right of the gap into it, so the 8 moves to index 7 and the board is
        // solved.
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> MyMIDlet.instance.display.getCurrent() == Phone.game());
        assertEquals(1, MyMIDlet.score);
        RecordStore store = RecordStore.openRecordStore("rms", false);
        // saveScore keeps the score as one int in record 1.
        assertEquals(1, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        // With the score at 1, Start skips the puzzle and goes straight into the first chapter.
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> Phone.game().screenState == 1);
        assertEquals(0, Phone.game().chapter);
    }
}
