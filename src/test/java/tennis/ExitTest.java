// Test of Exit through the running MIDlet.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tennis.GameDriver.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import app.ui.GameScene;

public class ExitTest {
    @Test
    public void backAsksAreYouSureNoReturnsYesSavesAndEnds() throws Exception {
        GameScreen game = mainMenu();
        // From the main menu, the right soft key opens the confirmation rather than exiting.
        press(SOFT_RIGHT);
        assertEquals(GameScene.STATE_EXIT_CONFIRM, game.controller.state);
        // DOWN moves to No, and FIRE on it returns to the menu.
        press(DOWN);
        press(FIRE);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
        // A distinct value is set so it can be found in the saved record afterwards.
        game.setsPerMatch = 5;
        press(SOFT_RIGHT);
        // Here FIRE is pressed without moving, so the first answer, Yes, is taken and the MIDlet
        // ends.
        press(FIRE);
        waitFor("the end", 5000, () -> Midlet.instance == null);
        assertNull(game.thread);
        // the store was closed with the game saved in it
        byte[] saved = RecordStore.openRecordStore("RFT_1_11_2", false).getRecord(1);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(saved));
        // The first two ints of the record are skipped; the third is expected to hold
        // setsPerMatch.
        in.readInt();
        in.readInt();
        assertEquals(5, in.readInt());
    }
}
