// Tests of the bracket, career points, ranking and multi-tap rules.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import app.ui.TextEntry;

/** Bracket, career points, ranking and multi-tap entry, on the running game's objects. */
public class CareerRulesTest {
    /**
     * GameDriver.start returns the same running game on every call, so each test shares it and
     * replaces its roster before working on it.
     */
    private GameScreen game;

    @Before
    public void career() throws Exception {
        game = GameDriver.start();
        // The roster is replaced only after the game has set one of its own.
        GameDriver.waitFor("the roster", 10000, () -> game.roster != null);
        // A fresh table gives each test known starting scores, and marking player 5 as the career
        // player is why the bracket tests expect careerId 5.
        game.roster = new RankingTable();
        game.roster.players[5].careerMode = true;
    }

    /**
     * Builds a score that carries only a match result, which is the only field these bracket tests
     * set.
     */
    private static Score won(boolean won) {
        Score s = new Score(null);
        s.matchWon = won;
        return s;
    }

    @Test
    public void startDrawsTheSixteenWithTheCareerMatchAndCyclesTheStage() {
        Bracket b = new Bracket(game);
        b.start();
        assertEquals(Bracket.STATE_PICKING, b.state);
        assertEquals(0, b.stage);
        assertEquals(5, b.careerId);
        // The pair at matchIndex holds the career player and the opponent, so their two indices
        // added together, minus opponentId, leave 5.
        assertEquals(5, b.players[2 * b.matchIndex].playerIndex + b.players[2 * b.matchIndex + 1].playerIndex
                - b.opponentId);
        // Sets bit i for each player index found in the sixteen slots; 0xFFFF means every index
        // 0..15 appears, so each appears exactly once.
        int seen = 0;
        for (int i = 0; i < 16; i++) {
            seen |= 1 << b.players[i].playerIndex;
        }
        assertEquals(0xFFFF, seen);
        // A second start while the draw is still being picked keeps stage 0; only after
        // STATE_FINISHED does start move on to stage 1.
        b.start();
        assertEquals(0, b.stage);
        b.state = Bracket.STATE_FINISHED;
        b.start();
        assertEquals(1, b.stage);
    }

    @Test
    public void recordMatchPutsTheWinnerFirstAndPaysHim() {
        Bracket b = new Bracket(game);
        b.start();
        int before = game.roster.players[b.opponentId].score;
        Score lost = won(false);
        Score win = won(true);
        // The second score is the won one, so the test expects the opponent to be moved to the
        // first slot of the pair with that score beside him.
        b.recordMatch(lost, win);
        assertEquals(Bracket.STATE_PLAYED, b.state);
        assertEquals(b.opponentId, b.players[2 * b.matchIndex].playerIndex);
        assertSame(win, b.matches[2 * b.matchIndex]);
        // The opponent's career score is expected to rise by 120 points, written as 100 + 10 * 2.
        assertEquals(before + 100 + 10 * 2, game.roster.players[b.opponentId].score);
    }

    @Test
    public void roundsAreResolvedAndAdvancedToTheWinner() {
        Bracket b = new Bracket(game);
        b.start();
        // Before any match has been played, nextRound reports that the tournament is not over.
        assertFalse(b.nextRound());
        // Four rounds take sixteen players down to one: 16, 8, 4, 2, and then 1 after the final.
        for (int round = 0; round < 4; round++) {
            // Here the first score is the won one; player 5 ends as champion, so the career player
            // takes every round.
            b.recordMatch(won(true), won(false));
            // After the other pairs are settled, the even slots, which are the winners' places,
            // are all expected to hold won scores.
            b.resolveMatches();
            assertEquals(Bracket.STATE_ROUND_DONE, b.state);
            for (int i = 0; i < b.playerCount; i += 2) {
                assertTrue(b.matches[i].matchWon);
            }
            int count = b.playerCount;
            boolean last = b.nextRound();
            assertEquals(round == 3, last);
            // After each earlier round playerCount halves, for example 16 to 8; after the final it
            // is 1.
            assertEquals(round == 3 ? 1 : count / 2, b.playerCount);
        }
        assertEquals(Bracket.STATE_FINISHED, b.state);
        assertEquals(5, b.players[0].playerIndex);
        assertEquals(1, game.roster.players[5].skill);
    }

    @Test
    public void saveAndLoadKeepTheDraw() throws Exception {
        Bracket b = new Bracket(game);
        b.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The draw is written to a byte array and read back into a new bracket, as it would be
        // from the store.
        b.save(new DataOutputStream(bytes));
        Bracket loaded = new Bracket(game);
        loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(b.state, loaded.state);
        assertEquals(b.opponentId, loaded.opponentId);
        assertEquals(b.matchIndex, loaded.matchIndex);
        for (int i = 0; i < 16; i++) {
            // assertSame shows that load reuses the game's own roster objects and does not make
            // new players.
            assertSame(b.players[i], loaded.players[i]);
        }
    }

    @Test
    public void careerPointsRaiseASkillEachFiftyAndOldPointsDropOut() {
        PlayerCareer p = new PlayerCareer(0, "Ann", "IRL", 1, 1, 1, true, 0, 1);
        // After 25 points the test expects the three skills to sum to 4 and progress to stand at
        // 5.
        p.addPoints(0, 25);
        assertEquals(4, p.forehand + p.backhand + p.serve);
        assertEquals(5, p.progress);
        assertEquals(25, p.score);
        // Two players that start at 5, 5, 5 still sum to 15 after 200 points, whether the flag
        // argument is false or true.
        PlayerCareer cpu = new PlayerCareer(1, "Bob", "USA", 5, 5, 5, false, 0, 2);
        cpu.addPoints(0, 200);
        assertEquals(15, cpu.forehand + cpu.backhand + cpu.serve);
        PlayerCareer top = new PlayerCareer(2, "Cy", "USA", 5, 5, 5, true, 0, 3);
        top.addPoints(0, 200);
        assertEquals(15, top.forehand + top.backhand + top.serve);
        // points leave the score when they are ten tournaments old
        p.shiftHistory();
        // These 100 points, given after the first shift, count for nine more shifts (score 125)
        // and are gone at the tenth (25). The 25 passed as the second argument earlier stay in the
        // score throughout.
        p.addPoints(100, 0);
        for (int i = 0; i < 9; i++) {
            p.shiftHistory();
        }
        assertEquals(125, p.score);
        p.shiftHistory();
        assertEquals(25, p.score);
    }

    @Test
    public void rankingSortsByScoreAndNumbersTheRanks() {
        RankingTable table = game.roster;
        // With every other score equal, 80 and 50 put players 3 and 7 first and second.
        table.players[7].score = 50;
        table.players[3].score = 80;
        Vector list = table.getRankingEntries();
        assertEquals(16, list.size());
        assertEquals(table.players[3].playerName, ((RankEntry) list.elementAt(0)).playerName);
        assertEquals(2, table.players[7].skill);
        // Ranks are numbered from 1, so the third entry is rank 3.
        assertEquals(3, ((RankEntry) list.elementAt(2)).rank);
        // equal scores keep their order
        assertSame(table.players[0], table.rankedPlayers[2]);
    }

    /**
     * The key bits as SpriteRenderer builds them: TWO is 1 << (13 + 2) for digit 2 and THREE 1 <<
     * 16 for digit 3. ERASE (0x80) is the clear key, CONFIRM (0x8) the left soft key, and NEXT
     * (0x20) is 1 << 5, the RIGHT game action.
     */
    private static final int TWO = 1 << 15, THREE = 1 << 16, ERASE = 0x80, NEXT = 0x20, CONFIRM = 0x8;

    /**
     * Each key goes in as the second argument of handleInput, and the private text field is then
     * read back by reflection.
     */
    private String type(TextEntry entry, int... keys) throws Exception {
        for (int k : keys) {
            entry.handleInput(0, k, 0);
        }
        return (String) GameDriver.get(entry, "text");
    }

    @Test
    public void multiTapCyclesALimitsErasesAndKeepsItsMode() throws Exception {
        TextEntry entry = new TextEntry(64, 80, game.assets);
        entry.setText("");
        entry.setInputMode(TextEntry.MODE_UPPER);
        // Length limits of 0 and 3: the text can be emptied and holds at most three characters.
        entry.setLimits(0, 3);
        assertEquals("A", type(entry, TWO));
        // Two more presses of the same key keep cycling the pending letter from A to C, and two
        // after that bring it back round to A.
        assertEquals("C", type(entry, TWO, TWO));
        assertEquals("A", type(entry, TWO, TWO));
        // A different key ends the pending letter and starts a new one.
        assertEquals("AD", type(entry, THREE));
        // The first NEXT ends the pending letter and the second adds a space.
        assertEquals("AD ", type(entry, NEXT, NEXT));
        assertEquals("ADA", type(entry, TWO));
        assertEquals("A", type(entry, ERASE, ERASE));
        // Erasing from "A" reaches the empty text, and a further erase leaves it empty.
        assertEquals("", type(entry, ERASE, ERASE));
        entry.setText("US");
        entry.setLimits(1, 3);
        // With a minimum of 1, three erases from "US" stop at "U".
        assertEquals("U", type(entry, ERASE, ERASE, ERASE));
        entry.setInputMode(TextEntry.MODE_DIGITS);
        assertEquals("U22", type(entry, TWO, TWO));
        entry.setInputMode(TextEntry.MODE_ANY);
        // In MODE_ANY the same key gives a lower-case letter after the digit.
        assertEquals("U2a", type(entry, TWO));
        // erasing ends the pending letter: the same key starts a new one
        assertEquals("U2a", type(entry, ERASE, TWO));
        // CONFIRM makes handleInput return true.
        assertTrue(entry.handleInput(0, CONFIRM, 0));
    }
}
