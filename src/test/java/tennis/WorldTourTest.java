// Tests of the World Tour career through the running MIDlet.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static tennis.GameDriver.*;

import java.util.Vector;

import org.junit.Test;

import app.ui.GameScene;
import app.ui.GameScreen;

/** The World Tour career through the running MIDlet. */
public class WorldTourTest {

    /** Main menu > World Tour: a new career when there is none. */
    static tennis.GameScreen newCareer() throws Exception {
        tennis.GameScreen game = mainMenu();
        // When hasMatch(true) holds, one more entry sits above World Tour, so it takes two presses
        // down to reach it instead of one.
        press(DOWN, game.hasMatch(true) ? 2 : 1);
        press(FIRE);
        assertEquals(GameScreen.STATE_PLAYER_TYPE, tour(game));
        // Two presses right select the third player type, which later shows up as roster slot 2
        // being the current player.
        press(RIGHT, 2);
        press(FIRE);
        assertEquals(GameScreen.STATE_NAME_PROMPT, tour(game));
        // Four clear presses empty the name field before typing; the number of presses assumes a
        // default name of at most four characters.
        press(CLEAR, 4);
        press('2');
        press(RIGHT);
        // Multi-tap entry: key 2 pressed once gives A and key 6 pressed twice gives N, so the name
        // becomes "AN".
        press('6', 2);
        // The left soft key accepts the text and moves on to the next prompt.
        press(SOFT_LEFT);
        assertEquals(GameScreen.STATE_COUNTRY_PROMPT, tour(game));
        press(CLEAR, 3);
        press('4');
        // Key 4 once gives G and key 7 four times gives S, so the country becomes "GS".
        press('7', 4);
        press(SOFT_LEFT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
        return game;
    }

    /** Main menu > World Tour menu, with a career. */
    static tennis.GameScreen worldTourMenu() throws Exception {
        tennis.GameScreen game = mainMenu();
        // Without a session, World Tour opens the new-career prompts rather than its menu, so
        // those prompts are taken instead.
        if (!game.hasSession()) {
            return newCareer();
        }
        press(DOWN, game.hasMatch(true) ? 2 : 1);
        press(FIRE);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
        // Six presses up return the highlight to the first entry, so the callers' counts of
        // presses down start from the top.
        press(UP, 6);
        return game;
    }

    /** Play: on to the bracket match, up to the loading bar and the match in play. */
    private static Point playUpToTheMatch(tennis.GameScreen game) throws Exception {
        press(FIRE);
        // The screens before loading depend on the tournament's state, so up to four more presses
        // are tried until the loading screen appears.
        for (int i = 0; i < 4 && tour(game) != GameScreen.STATE_MATCH_LOADING; i++) {
            press(FIRE);
        }
        waitFor("the bracket match", 10000, () -> !game.menusActive);
        return game.currentMatch;
    }

    @Test
    public void aNewCareerTakesAPlayerTypeANameAndACountry() throws Exception {
        tennis.GameScreen game = mainMenu();
        if (game.hasSession()) {
            // An existing career is reset first so newCareer builds a fresh one in this same game
            // object, whose roster and session are read below.
            game.reset();
        }
        newCareer();
        PlayerCareer me = game.roster.findCurrentPlayer();
        assertSame(game.roster.players[2], me);
        assertEquals("AN", me.playerName);
        assertEquals("GS", me.country);
        assertNotNull(game.session);
    }

    @Test
    public void aTournamentIsPlayedRoundByRoundToTheWinner() throws Exception {
        tennis.GameScreen game = worldTourMenu();
        // A tournament already under way is replaced, so the loop can begin at the first round.
        if (game.session.state != Bracket.STATE_IDLE && game.session.state != Bracket.STATE_FINISHED) {
            game.reset();
            newCareer();
        }
        PlayerCareer me = game.roster.findCurrentPlayer();
        int points = me.score;
        int skills = me.forehand + me.backhand + me.serve;
        press(FIRE);
        assertEquals(GameScreen.STATE_INTRO, tour(game));
        // The loop expects exactly four rounds before the winner screen.
        for (int round = 0; round < 4; round++) {
            Point match = playUpToTheMatch(game);
            assertFalse(match.isTraining);
            // Marking the match as won makes the next point end it in favour of the left side.
            match.leftSide.score.matchWon = true;
            TrainingMatchTest.playUntil("the match result", game,
                    () -> game.controller.state == GameScene.STATE_TOUR_RESULT);
            press(FIRE);
            assertEquals(GameScreen.STATE_ROUND_RESULTS, tour(game));
            assertEquals(Bracket.STATE_ROUND_DONE, game.session.state);
            // the other matches are played out: each pair's winner is in its first slot
            for (int i = 0; i < game.session.playerCount; i += 2) {
                assertTrue(game.session.matches[i].matchWon);
            }
        }
        press(FIRE);
        assertEquals(GameScreen.STATE_WINNER, tour(game));
        assertEquals(Bracket.STATE_FINISHED, game.session.state);
        // The tour winner ends up in slot 0 of the session's players.
        assertSame(me, game.session.players[0]);
        assertNotNull(get(game.controller.worldTour, "fireworks"));
        // Winning the tournament must add more than 800 points and raise at least one of the three
        // skills.
        assertTrue(me.score > points + 800);
        assertTrue(me.forehand + me.backhand + me.serve > skills);
        assertEquals(1, me.skill);
        press(SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
    }

    @Test
    public void backFromTheBracketMatchOffersResume() throws Exception {
        tennis.GameScreen game = worldTourMenu();
        Point match = playUpToTheMatch(game);
        press(SOFT_RIGHT);
        waitFor("the World Tour menu", 5000, () -> game.menusActive);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
        // The bracket match is still kept after back, so the first entry offers to resume it.
        assertTrue(game.hasMatch(false));
        press(FIRE);
        waitFor("the match again", 10000, () -> !game.menusActive);
        assertSame(match, game.currentMatch);
        // Leaving the match again returns the game to the menus for the following tests.
        press(SOFT_RIGHT);
    }

    @Test
    public void optionsAreTheSettingsPanel() throws Exception {
        tennis.GameScreen game = worldTourMenu();
        int sets = game.setsPerMatch;
        press(DOWN);
        press(FIRE);
        assertEquals(GameScreen.STATE_SETTINGS, tour(game));
        // The third row of the panel holds the sets per match, and one press right changes that
        // value.
        press(DOWN, 2);
        press(RIGHT);
        assertTrue(sets != game.setsPerMatch);
        press(SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
    }

    @Test
    public void rankingListsTheSixteenByPointsAndScrolls() throws Exception {
        tennis.GameScreen game = worldTourMenu();
        // A large points addition puts the current player in the top row of the ranking.
        game.roster.findCurrentPlayer().addPoints(0, 5000);
        press(DOWN, 2);
        press(FIRE);
        assertEquals(GameScreen.STATE_RANKING, tour(game));
        Object list = get(game.controller.worldTour, "rankingList");
        Vector rows = (Vector) get(list, "rows");
        assertEquals(16, rows.size());
        assertEquals(game.roster.findCurrentPlayer().playerName, ((RankEntry) rows.elementAt(0)).playerName);
        for (int i = 1; i < 16; i++) {
            assertTrue(((RankEntry) rows.elementAt(i - 1)).points >= ((RankEntry) rows.elementAt(i)).points);
        }
        // Three presses down scroll the list so that row 2 is shown at the top.
        press(DOWN, 3);
        assertEquals(2, get(list, "topIndex"));
        press(SOFT_RIGHT);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
    }

    @Test
    public void deleteCareerAsksAndYesDropsCareerMatchesAndRoster() throws Exception {
        tennis.GameScreen game = worldTourMenu();
        press(DOWN, 5);
        press(FIRE);
        assertEquals(GameScreen.STATE_DELETE_CONFIRM, tour(game));
        // Down then fire picks the second answer, which keeps the career.
        press(DOWN);
        press(FIRE);
        assertEquals(GameScreen.STATE_MAIN_MENU, tour(game));
        assertNotNull(game.session);
        RankingTable roster = game.roster;
        // The highlight is still on the delete entry, so fire reopens the question and a second
        // fire takes the first answer, yes, which ends in the main menu.
        press(FIRE);
        press(FIRE);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
        assertNull(game.session);
        assertFalse(game.hasMatch(false));
        // Deleting the career replaces the roster with a new object that has no current player.
        assertTrue(roster != game.roster);
        assertNull(game.roster.findCurrentPlayer());
    }
}
