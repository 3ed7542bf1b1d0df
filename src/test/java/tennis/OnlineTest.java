// Tests of Global ranking and Tell a friend through the running MIDlet.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tennis.GameDriver.*;

import java.util.Vector;

import org.junit.Test;

import app.ui.GameScreen;

/** Global ranking and Tell a friend, through the running MIDlet and the net.client stand-in. */
public class OnlineTest {

    @Test
    public void globalRankingSendsTheCareerScoreAndShowsTheList() throws Exception {
        tennis.GameScreen game = WorldTourTest.worldTourMenu();
        PlayerCareer me = game.roster.findCurrentPlayer();
        // The fourth item of the World Tour menu opens Global ranking.
        press(DOWN, 3);
        press(FIRE);
        assertEquals(GameScreen.STATE_GLOBAL_WAIT, tour(game));
        // While the screen waits, the request is expected to be in its waiting state.
        assertEquals(RemoteRequest.STATE_WAITING, game.remote.state);
        waitFor("the list", 5000, () -> tour(game) == GameScreen.STATE_GLOBAL_RANKING);
        Vector rows = game.roster.cachedRanking;
        // The first row of the list is expected to be the current career player, with his career
        // score as the points.
        RankEntry mine = (RankEntry) rows.elementAt(0);
        assertEquals(me.playerName, mine.playerName);
        assertEquals(me.score, mine.points);
        // a list shorter than the table still has its columns measured
        assertTrue((Integer) get(get(game.controller.worldTour, "rankingList"), "rankWidth") > 0);
        press(SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
    }

    private static void typeAddress(tennis.GameScreen game, boolean withDot) throws Exception {
        // Six UP presses reach the top of the list, then four DOWN presses reach the fifth item.
        press(UP, 6);
        press(DOWN, 4);
        press(FIRE);
        assertEquals(GameScreen.STATE_ADDRESS_INPUT, tour(game));
        // 32 CLEAR presses empty whatever was left in the field from a previous entry.
        press(CLEAR, 32);
        press('2');
        press(RIGHT);
        press('1', 5);
        press(RIGHT);
        press('2', 2);
        if (withDot) {
            press(RIGHT);
            press('1');
            press(RIGHT);
            press('2', 3);
        }
        // The left soft key sends the address and moves to the sending screen.
        press(SOFT_LEFT);
        assertEquals(GameScreen.STATE_SENDING, tour(game));
    }

    @Test
    public void tellAFriendSendsTheMessageOrShowsTheError() throws Exception {
        tennis.GameScreen game = WorldTourTest.worldTourMenu();
        int sent = net.client.NetworkClient.outbox.size();
        typeAddress(game, true);
        waitFor("Message sent", 5000, () -> tour(game) == GameScreen.STATE_TEXT_PAGE);
        // A successful send adds exactly one message to the outbox, with the typed address first.
        assertEquals(sent + 1, net.client.NetworkClient.outbox.size());
        assertEquals("A@B.C", ((String[]) net.client.NetworkClient.outbox.lastElement())[0]);
        press(SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));

        // The same address without the part after the dot leads to the error screen, carries a
        // message, and adds nothing to the outbox.
        typeAddress(game, false);
        waitFor("the error", 5000, () -> tour(game) == GameScreen.STATE_MESSAGE);
        assertTrue(game.remote.message.length() > 0);
        assertEquals(sent + 1, net.client.NetworkClient.outbox.size());
        press(SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
    }
}
