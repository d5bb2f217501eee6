/*
 * Checks game rules without a full playthrough: the score record, game save and load, text
 * wrapping, title text scrolling, and hotspot hits under the pointer. All tests share the one
 * MIDlet started by Phone and run in name order. a_ puts the score back to 0 so later trips
 * through enterStory still meet the puzzle.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
    /**
     * Reads record 1 of "rms" as one int. It also asserts the store holds exactly one record, so a
     * second save that added a record instead of overwriting would fail here.
     */
    static int savedScore() throws Exception {
        RecordStore store = RecordStore.openRecordStore("rms", false);
        assertEquals(1, store.getNumRecords());
        int score = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        store.closeRecordStore();
        return score;
    }

    @Test
    public void a_saveScoreAddsRecordOneThenOverwritesIt() throws Exception {
        Phone.start();
        MyMIDlet.score = 5;
        MyMIDlet.saveScore();
        assertEquals(5, savedScore());
        MyMIDlet.score = 6;
        // The second save must replace record 1, which the one-record check in savedScore
        // confirms.
        MyMIDlet.saveScore();
        assertEquals(6, savedScore());
        // Back to 0, because enterStory shows the first-run puzzle only while the score is below
        // one.
        MyMIDlet.score = 0;
    }

    @Test
    public void c_wrappedTextBreaksOnWidthAndNewlines() {
        GameCanvas2 game = Phone.start();
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Width of ten 'a' characters, so the wrap width holds exactly ten per line.
        int tenChars = g.getFont().charWidth('a') * 10;
        // In all three cases lineCount is one less than the lines drawn. Twenty-one characters at
        // ten per line make lines of 10, 10 and 1, giving 2.
        game.drawWrappedText(g, "aaaaaaaaaaaaaaaaaaaaa", tenChars, 0, 0, 10);
        assertEquals(2, game.lineCount);
        // A line that fills the width exactly is not broken.
        game.drawWrappedText(g, "aaaaaaaaaaaaaaaaaaaa", tenChars, 0, 0, 10);
        assertEquals(1, game.lineCount);
        // Each newline starts a new line even when the text fits the width. Three lines give 2.
        game.drawWrappedText(g, "a\nb\nc", 220, 0, 0, 10);
        assertEquals(2, game.lineCount);
    }

    @Test
    public void d_titleTextScrollsThenHotspotsAndPointerFollowTheKeys() throws Exception {
        GameCanvas2 game = Phone.start();
        Phone.enterStory();
        String intro = game.script.bedroomLinesDream1[0];
        // Makes the first intro line four times longer, so its text overflows the box and must
        // scroll.
        game.script.bedroomLinesDream1[0] = intro + intro + intro + intro;
        Phone.key(Phone.SELECT);
        // After the first select, the second scrolls the long text down by one line, hence
        // scrollOffset 1.
        Phone.key(Phone.SELECT);
        assertTrue(game.lineCount > 3);
        assertEquals(1, game.scrollOffset);
        assertTrue(game.actionPending);
        // Counts the select that already scrolled. Closing the text must take lineCount - 1
        // selects in all.
        int presses = 1;
        while (game.actionPending) {
            Phone.key(Phone.SELECT);
            presses++;
        }
        assertEquals(game.lineCount - 1, presses);
        Phone.waitForScene(1);
        // The phone's hotspot: inside, on its far corner, one pixel outside.
        Phone.aim(72, 195);
        assertEquals(1, game.hoverIndex);
        assertEquals(1, game.pointerState);
        // The hotspot's right edge is inclusive at x 84 and ends before 85.
        Phone.aim(84, 205);
        assertEquals(1, game.hoverIndex);
        Phone.aim(85, 205);
        assertEquals(111, game.hoverIndex);
        assertEquals(0, game.pointerState);
        // Holding an arrow moves the pointer each frame; releasing it stops it.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.RIGHT);
        Phone.waitFor(() -> game.cursorX >= 93);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(Phone.RIGHT);
        Phone.sync();
        int x = game.cursorX;
        // A second frame after the release must leave cursorX where it was, so the motion has
        // stopped.
        Phone.sync();
        assertEquals(x, game.cursorX);
        assertEquals(205, game.cursorY);
    }

    @Test
    public void b_saveGameRoundTrips() throws Exception {
        GameCanvas2 game = Phone.start();
        game.gotItems = new boolean[] {true, false};
        game.choiceFlags = new boolean[] {false, true};
        game.survived = true;
        game.slotY = new int[] {7, 8, 9};
        // saveGame is reached by reflection with access checks turned off.
        Method save = GameCanvas2.class.getDeclaredMethod("saveGame");
        save.setAccessible(true);
        save.invoke(game);
        // Clears each field, so only loadGame reading the record can restore the values checked
        // below.
        game.gotItems = new boolean[2];
        game.choiceFlags = new boolean[2];
        game.survived = false;
        game.slotY = new int[3];
        game.loadGame();
        assertArrayEquals(new boolean[] {true, false}, game.gotItems);
        assertArrayEquals(new boolean[] {false, true}, game.choiceFlags);
        assertTrue(game.survived);
        assertArrayEquals(new int[] {7, 8, 9}, game.slotY);
    }
}
