import static org.junit.Assert.*;

import org.junit.Test;

public class DreamTwoTest {
    @Test
    public void callsDinnerAndEarringsLeadToDreamThree() throws Exception {
        GameCanvas2 game = Phone.continueAt(1, true, false);
        Phone.passTitleCard();
        // The phone, then the photo: two calls.
        Phone.use(72, 195);
        while (game.sceneMode == 9) {
            Phone.key(Phone.SELECT);
        }
        assertTrue(game.phoneDone);
        Phone.use(92, 130);
        while (game.sceneMode == 9) {
            Phone.key(Phone.SELECT);
        }
        assertTrue(game.boyNotified);
        Phone.use(141, 201);
        assertTrue(game.hasZippo);
        Phone.readOn();
        Phone.use(227, 259);
        Phone.use(218, 161);
        Phone.key(Phone.SELECT);
        Phone.waitForScene(5);
        // The store-room box holds lighter fluid for the dark room.
        Phone.use(119, 307);
        Phone.waitForScene(11);
        Phone.use(199, 214);
        assertTrue(game.foundItem);
        Phone.readOn();
        Phone.use(23, 163);
        Phone.waitForScene(5);
        Phone.use(227, 259);
        Phone.use(227, 259);
        Phone.waitForScene(12);
        // Dark room: order the dinner, then the earring.
        Phone.use(191, 75);
        Phone.key(Phone.SELECT);
        while (game.sceneMode == 9) {
            Phone.key(Phone.SELECT);
        }
        assertTrue(game.survived);
        Phone.use(144, 230);
        Phone.key(Phone.SELECT);
        assertTrue(game.noteRead[0]);
        Phone.use(13, 259);
        Phone.waitForScene(5);
        Phone.use(13, 259);
        Phone.use(119, 307);
        Phone.waitForScene(11);
        Phone.use(156, 243);
        assertTrue(game.noteRead[1]);
        Phone.use(23, 163);
        Phone.waitForScene(5);
        Phone.use(227, 259);
        Phone.use(227, 259);
        Phone.waitForScene(12);
        Phone.use(119, 307);
        assertEquals(8, game.sceneMode);
        Phone.waitFor(() -> game.inputIndex > 7);
        assertEquals(7, game.sequence.length());
        DreamOneTest.answer(game.sequence);
        Phone.waitForScene(10);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.chapter == 2);
    }
}
