// Tests of the saved state: the first start and a restart.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static tennis.GameDriver.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Each test reaches the main menu through the running game, and the restart test then builds a
 * second game instance that reads back what the first one stored.
 */
public class SavedStateTest {

    @Test
    public void aFirstStartFindsAnEmptyStoreAndWritesTheDefaults() throws Exception {
        GameScreen game = mainMenu();
        assertNull(game.session);
        // The store is opened with create set to false, which in MIDP throws if the store does not
        // exist, so this also proves the first start created it, with exactly one record.
        assertEquals(1, RecordStore.openRecordStore("RFT_1_11_2", false).getNumRecords());
        assertEquals(1, game.setsPerMatch);
        assertEquals(TennisGame.DEFAULT_GAMES_PER_SET, game.gamesPerSet);
    }

    @Test
    public void settingsRosterCareerAndMatchesComeBackAfterARestart() throws Exception {
        GameScreen game = mainMenu();
        // a career with its bracket match
        game.startNewGame(4, "Ann Lee", "IRL");
        game.session.start();
        game.startBracketMatch();
        // Adds points to roster slot 4 after the career began, so the score compared after the
        // restart includes a change made during play.
        game.roster.players[4].addPoints(100, 10);
        // Options: 3 sets per match
        press(DOWN, 2);
        press(FIRE);
        press(DOWN, 2);
        // One press right moves the sets row from its default of 1 to the 3 that the restarted
        // game must read back.
        press(RIGHT);
        press(SOFT_RIGHT);
        // a training match with a point played, left with back
        TrainingMatchTest.startTrainingMatch();
        TrainingMatchTest.playAPoint(game);
        press(SOFT_RIGHT);
        waitFor("the main menu", 5000, () -> game.menusActive);
        // The sum is taken only after the game is back in the menus, so it counts the point played
        // before back was pressed.
        int points = game.trainingMatch.leftSide.score.points + game.trainingMatch.rightSide.score.points;

        // every exit path closes the store, which saves
        game.release();
        // A second instance stands for the restart: init runs first, then openStorage loads the
        // saved record into it.
        TennisGame restarted = new TennisGame();
        restarted.init();
        restarted.openStorage();

        assertEquals(3, restarted.setsPerMatch);
        assertEquals(game.roster.players[4].score, restarted.roster.players[4].score);
        assertEquals("Ann Lee", restarted.roster.findCurrentPlayer().playerName);
        assertEquals(game.session.careerId, restarted.session.careerId);
        assertEquals(game.session.stage, restarted.session.stage);
        assertEquals(points, restarted.trainingMatch.leftSide.score.points + restarted.trainingMatch.rightSide.score.points);
        assertNotNull(restarted.bracketMatch);
        // The restored bracket match must put the session's opponent on its right side.
        assertEquals(game.session.opponentId, restarted.bracketMatch.rightSide.side);
    }
}
