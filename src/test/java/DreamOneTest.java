import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class DreamOneTest {
    static void dial(String number) {
        for (char digit : number.toCharArray()) {
            // dialKeyRects lists the keys 1 to 9 and then 0: '0' maps to 9, '6' to 5.
            int[] rect = Phone.game().script.dialKeyRects[digit == '0' ? 9 : digit - '1'];
            // Aims 7 pixels in from the rect's first two values, inside the key.
            Phone.use(rect[0] + 7, rect[1] + 7);
        }
    }

    /** Answers the number memory digit by digit on the pad; each digit is picked, then confirmed. */
    static void answer(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // Digit d sits at x = 52 + 15 * d on row y = 21; 3 is at 97.
            Phone.use(52 + 15 * (digits.charAt(i) - '0'), 21);
            // The last digit gets no select here; what follows is left to the caller.
            if (i < digits.length() - 1) {
                Phone.key(Phone.SELECT);
            }
        }
    }

    @Test
    public void bedroomPhoneCorridorLivingRoomAndNumberMemoryLeadToDreamTwo() throws Exception {
        GameCanvas2 game = Phone.start();
        Phone.enterStory();
        Phone.key(Phone.SELECT);
        assertEquals(1, game.screenState);
        assertEquals(0, game.chapter);
        Phone.passTitleCard();
        // Bed, then drawer: the key opens the drawer and gives the lighter.
        Phone.use(24, 240);
        assertTrue(game.hasKey);
        Phone.readOn();
        Phone.use(141, 201);
        assertTrue(game.hasZippo);
        Phone.readOn();
        // The window in the right half shows the number to call.
        Phone.use(227, 259);
        Phone.use(90, 122);
        assertTrue(game.callMade);
        Phone.readOn();
        Phone.use(13, 259);
        Phone.use(72, 195);
        Phone.key(Phone.SELECT);
        assertEquals(2, game.sceneMode);
        // '#' leaves the dial pad; the phone opens it again.
        Phone.key(Phone.HASH);
        assertEquals(1, game.sceneMode);
        Phone.use(72, 195);
        Phone.key(Phone.SELECT);
        dial(game.script.phoneNumber);
        assertEquals("64118104", game.enteredCode);
        Phone.key(Phone.SELECT);
        assertEquals(9, game.sceneMode);
        Phone.selectWhileIn(9);
        assertTrue(game.phoneDone);
        // The door in the right half leads to the corridor; a window there gives the knife.
        Phone.leaveBedroom();
        Phone.use(220, 134);
        assertEquals(7, game.sceneMode);
        Phone.selectWhileIn(7);
        assertTrue(game.gotItems[0]);
        Phone.use(227, 259);
        Phone.go(119, 307, 6);
        // Remote, TV, and after five seconds the ghost.
        Phone.use(96, 260);
        Phone.readOn();
        Phone.use(106, 134);
        Phone.readOn();
        Phone.waitFor(() -> game.fireSpread);
        Phone.use(147, 247);
        Phone.key(Phone.SELECT);
        assertEquals(8, game.sceneMode);
        // A wrong answer starts a new round; the flashed digits lead on.
        Phone.waitFor(() -> game.inputIndex > 5);
        String shown = game.sequence;
        assertEquals(5, shown.length());
        StringBuilder wrong = new StringBuilder();
        for (char digit : shown.toCharArray()) {
            // Each digit moves up by one, 9 wrapping to 0, so every digit differs from the one
            // shown.
            wrong.append((digit - '0' + 1) % 10);
        }
        answer(wrong.toString());
        // A new round shows as cleared input and a flash that has run past the five digits.
        Phone.waitFor(() -> game.input.isEmpty() && game.inputIndex > 5);
        assertEquals(8, game.sceneMode);
        // The wrong answer keeps the player in Dream 1.
        assertEquals(0, game.chapter);
        answer(game.sequence);
        Phone.waitForScene(10);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.SELECT);
        Phone.waitFor(() -> game.chapter == 1);
        RecordStore store = RecordStore.openRecordStore("SM", false);
        // The first byte of the "SM" record is the chapter, as Phone.continueAt writes it.
        assertEquals(1, store.getRecord(1)[0]);
        store.closeRecordStore();
    }
}
