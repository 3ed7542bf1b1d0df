// Tests of the scoring rules.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * Each Score keeps one side's count, and scorePoint is always called on the winner with the other
 * side's Score, whose state it changes as well.
 */
public class ScoreTest {
    private Score server;
    private Score receiver;

    @Before
    public void newMatch() {
        newMatch(6);
    }

    /**
     * Both sides get the same settings and differ only in the serving flag, so server opens the
     * first game on serve.
     */
    private void newMatch(int gamesPerSet) {
        server = new Score(null);
        receiver = new Score(null);
        server.reset(true, 3, gamesPerSet);
        receiver.reset(false, 3, gamesPerSet);
    }

    /**
     * Only the event of the last point is returned, and earlier ones are dropped, so each
     * assertion concerns the point that ends a run; a run of 0 points returns 0.
     */
    private int win(Score winner, Score loser, int points) {
        int event = 0;
        for (int i = 0; i < points; i++) {
            event = winner == server ? server.scorePoint(receiver) : receiver.scorePoint(server);
        }
        return event;
    }

    @Test
    public void deuceAndAdvantage() {
        win(server, receiver, 3);
        // Three points each make 40:40, so the receiver's third point brings deuce.
        assertEquals(Score.MSG_DEUCE, win(receiver, server, 3));
        assertEquals("40", server.pointText(receiver));
        assertEquals(Score.MSG_ADVANTAGE, win(server, receiver, 1));
        assertEquals("Adv", server.pointText(receiver));
        // The side that is behind at advantage shows "--" instead of a number.
        assertEquals("--", receiver.pointText(server));
        assertEquals(Score.MSG_DEUCE, win(receiver, server, 1));
        assertEquals(Score.MSG_ADVANTAGE, win(receiver, server, 1));
        // The receiver wins a game on the other side's serve, so the event is a break, not a game.
        assertEquals(Score.MSG_BREAK, win(receiver, server, 1));
    }

    @Test
    public void gameOnServeThenBreakAndTheServeChanges() {
        // 40:0 on one's own serve is game point; the same lead when receiving is break point, as
        // shown below.
        assertEquals(Score.MSG_GAME_POINT, win(server, receiver, 3));
        assertEquals(Score.MSG_GAME, win(server, receiver, 1));
        assertEquals(1, server.getCurrentGames());
        assertFalse(server.serving);
        assertTrue(receiver.serving);
        // the serve states pass over with the serve
        assertEquals(Score.RECEIVING_ONE, server.serveState);
        assertEquals(Score.PLAYER_ONE, receiver.serveState);
        // the first server now receives: three points give break point, the fourth a break
        assertEquals(Score.MSG_BREAK_POINT, win(server, receiver, 3));
        assertEquals("40", server.pointText(receiver));
        assertEquals(Score.MSG_BREAK, win(server, receiver, 1));
        assertEquals(2, server.getCurrentGames());
    }

    @Test
    public void setPointSetThenMatchPointAndMatch() {
        newMatch(2);
        win(server, receiver, 4);
        // 1:0 in games at 40:0 is set point (two games per set), and the set is won 2:0
        assertEquals(Score.MSG_SET_POINT, win(server, receiver, 3));
        assertEquals(Score.MSG_SET, win(server, receiver, 1));
        assertEquals(2, server.currentSet);
        assertEquals(1, server.countSetsWon(receiver));
        win(server, receiver, 4);
        // One set up and 1:0 in the second set, so 40:0 here is match point; the next point wins
        // the second set and with it the match.
        assertEquals(Score.MSG_MATCH_POINT, win(server, receiver, 3));
        assertEquals(Score.MSG_MATCH, win(server, receiver, 1));
        assertTrue(server.matchWon);
        assertFalse(receiver.matchWon);
        // Sets are listed as "games:games" in order, separated by a space.
        assertEquals("2:0 2:0", server.setScores(receiver));
    }

    @Test
    public void tieBreakAtTwoGamesAllIsWonBySevenPointsWithTwoClear() {
        newMatch(2);
        win(server, receiver, 4);
        win(receiver, server, 4);
        win(server, receiver, 4);
        // Games run 1:0, 1:1, 2:1 and 2:2; at 2:1 the set is not yet won, and 2:2 starts the
        // tie-break.
        assertEquals(Score.MSG_TIE_BREAK, win(receiver, server, 4));
        win(server, receiver, 6);
        win(receiver, server, 6);
        // In the tie-break, pointText shows plain point counts: 6:6 here.
        assertEquals("6", server.pointText(receiver));
        win(server, receiver, 1);
        // At 7:6 the set is still open because the lead is only one point; 8:6 wins it and counts
        // as a third game, giving 3:2.
        assertEquals(0, server.countSetsWon(receiver));
        assertEquals(Score.MSG_SET, win(server, receiver, 1));
        assertEquals("3:2", server.setScores(receiver).substring(0, 3));
        assertEquals(1, server.countSetsWon(receiver));
    }
}
