/*
 * Plays Dream 2 from a save to the start of Dream 3 by aiming the pointer at screen points and
 * pressing select, as a player would. Phone.continueAt saves chapter 1 with the knife and with
 * survived false, then continues it from the title menu. The test makes the two calls, fetches the
 * lighter fluid, orders dinner and reads both notes, then answers the seven-digit number memory.
 * It ends when the chapter counter reaches 2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DreamTwoTest {
    @Test
    public void callsDinnerAndEarringsLeadToDreamThree() throws Exception {
        GameCanvas2 game = Phone.continueAt(1, true, false);
        Phone.passTitleCard();
        // The phone, then the photo: two calls.
        Phone.use(72, 195);
        Phone.selectWhileIn(9);
        assertTrue(game.phoneDone);
        Phone.use(92, 130);
        Phone.selectWhileIn(9);
        assertTrue(game.boyNotified);
        Phone.use(141, 201);
        assertTrue(game.hasZippo);
        Phone.readOn();
        Phone.leaveBedroom();
        // The store-room box holds lighter fluid for the dark room.
        Phone.go(119, 307, 11);
        Phone.use(199, 214);
        assertTrue(game.foundItem);
        Phone.readOn();
        Phone.go(23, 163, 5);
        Phone.use(227, 259);
        Phone.go(227, 259, 12);
        // Dark room: order the dinner, then the earring.
        Phone.use(191, 75);
        Phone.key(Phone.SELECT);
        Phone.selectWhileIn(9);
        // The continue save left survived false, so this flag can only come from ordering the
        // dinner.
        assertTrue(game.survived);
        Phone.use(144, 230);
        Phone.key(Phone.SELECT);
        assertTrue(game.noteRead[0]);
        Phone.go(13, 259, 5);
        Phone.use(13, 259);
        Phone.go(119, 307, 11);
        Phone.use(156, 243);
        assertTrue(game.noteRead[1]);
        Phone.go(23, 163, 5);
        Phone.use(227, 259);
        Phone.go(227, 259, 12);
        Phone.use(119, 307);
        assertEquals(8, game.sceneMode);
        // Waiting on inputIndex lets the digits finish flashing before the answer is keyed in.
        Phone.waitFor(() -> game.inputIndex > 7);
        assertEquals(7, game.sequence.length());
        DreamOneTest.answer(game.sequence);
        Phone.waitForScene(10);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.SELECT);
        // The chapter changes after the scene's text, so the test waits rather than checking at
        // once.
        Phone.waitFor(() -> game.chapter == 2);
    }
}
