/*
 * Drives the title menu: Right moves the selection, select opens the item, and '#' returns to
 * screen state 0. The tests share one MIDlet per JVM, so they run in name order. d_ destroys the
 * MIDlet and is sorted last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Exit is item 5 and ends the MIDlet, so no frame is waited for after choosing it.
     */
    static GameCanvas2 choose(int item) {
        GameCanvas2 game = Phone.start();
        for (int i = 0; i < item; i++) {
            Phone.key(Phone.RIGHT);
        }
        assertEquals(item, game.selection);
        Phone.press(Phone.SELECT);
        if (item < 5) {
            Phone.sync();
        }
        return game;
    }

    @Test
    public void a_musicDialogStartsTheMidiAndHashStopsIt() {
        // Item 1 opens a dialog as screen state 2, and select there starts the MIDI and returns to
        // the menu.
        GameCanvas2 game = choose(1);
        assertEquals(2, game.screenState);
        Phone.key(Phone.SELECT);
        Player player = game.midiPlayer;
        assertEquals(Player.STARTED, player.getState());
        assertEquals(0, game.screenState);
        choose(1);
        // '#' on the same dialog clears midiPlayer. The local player still holds the old instance,
        // so its stopped state can be checked.
        Phone.key(Phone.HASH);
        assertNull(game.midiPlayer);
        assertNotEquals(Player.STARTED, player.getState());
    }

    @Test
    public void b_aboutAndHotlineOpenAndHashReturns() {
        for (int item = 3; item <= 4; item++) {
            GameCanvas2 game = choose(item);
            assertEquals(item, game.screenState);
            Phone.key(Phone.HASH);
            assertEquals(0, game.screenState);
        }
    }

    @Test
    public void b2_titleStillDrawsAfterTenMinutesIdle() {
        GameCanvas2 game = Phone.start();
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Backdates the last tick by ten minutes and one millisecond. The test passes if neither
        // paint after the long idle gap throws.
        game.lastTickTime = System.currentTimeMillis() - 600001;
        game.paint(g);
        game.paint(g);
    }

    @Test
    public void c_continueRestoresTheSaveAndHashThenSelectQuits() throws Exception {
        // Junk slot positions are set first, so the check below proves {133, 0, 84} came from the
        // save.
        Phone.start().slotY = new int[] {1, 2, 3};
        GameCanvas2 game = Phone.continueAt(2, false, true);
        assertEquals(0, game.sceneMode);
        // continueAt writes two true choice flags, and with knife false the items are {false,
        // true}.
        assertArrayEquals(new boolean[] {true, true}, game.choiceFlags);
        assertArrayEquals(new boolean[] {false, true}, game.gotItems);
        assertTrue(game.survived);
        assertArrayEquals(new int[] {133, 0, 84}, game.slotY);
        // '#' asks, '#' again cancels; asked again, select quits to the title menu.
        Phone.key(Phone.HASH);
        assertTrue(game.exitPrompt);
        Phone.key(Phone.HASH);
        assertFalse(game.exitPrompt);
        Phone.key(Phone.HASH);
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.screenState == 0 && game.menuReady);
        // Start after quitting Dream 3 loads Dream 1's assets, the dial pad's ten digits among them.
        Phone.key(Phone.SELECT);
        assertEquals(0, game.chapter);
        assertEquals(10, game.digitImages.length);
    }

    @Test
    public void d_exitDestroysTheMidlet() {
        choose(5);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != MyMIDlet.instance);
    }
}
