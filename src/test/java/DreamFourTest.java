import static org.junit.Assert.*;

import org.junit.Test;

public class DreamFourTest {
    @Test
    public void threeFiresThenThePasswordEndWellOnlyForTheSurvivor() throws Exception {
        // Both endings from the same Dream 4 save, once with the survived flag and once without.
        for (boolean survived : new boolean[] {true, false}) {
            GameCanvas2 game = Phone.continueAt(3, true, survived);
            Phone.passTitleCard();
            // The drawer's batteries, then the living room's fire and its extinguisher.
            Phone.use(141, 201);
            Phone.readOn();
            Phone.leaveBedroom();
            Phone.use(227, 259);
            Phone.go(119, 307, 6);
            Phone.use(181, 149);
            Phone.readOn();
            Phone.use(120, 60);
            assertTrue(game.fireDone[0]);
            // The bathroom's fire and the fish tank.
            Phone.go(219, 160, 5);
            Phone.go(227, 259, 12);
            Phone.go(119, 307, 13);
            Phone.use(119, 95);
            Phone.readOn();
            Phone.use(120, 200);
            assertTrue(game.fireDone[1]);
            // The kitchen's fire: the socket, then the stove.
            Phone.go(197, 123, 12);
            Phone.go(13, 259, 5);
            Phone.use(13, 259);
            Phone.go(119, 307, 11);
            Phone.go(119, 307, 14);
            Phone.use(166, 178);
            Phone.readOn();
            Phone.use(51, 155);
            assertTrue(game.fireDone[2]);
            Phone.go(227, 259, 15);
            // A player slower than a minute since the kitchen: the password still flashes.
            game.sceneTimer = System.currentTimeMillis() - 61000;
            Phone.key(Phone.SELECT);
            assertEquals(16, game.sceneMode);
            Phone.waitFor(() -> game.inputIndex > 11);
            DreamOneTest.answer(game.sequence);
            Phone.key(Phone.SELECT);
            // The saved survived flag picks the ending: scene 18 for the survivor, 17 otherwise.
            Phone.waitForScene(survived ? 18 : 17);
            // '#' then select quits to the title menu for the next round.
            Phone.start();
        }
    }
}
