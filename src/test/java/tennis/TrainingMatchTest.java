// Tests of the training match through the running MIDlet.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static tennis.GameDriver.*;

import org.junit.Test;

import app.ui.GameScene;

public class TrainingMatchTest {

    /** Main menu > Training > the setup screen > fire: waits until the match is in play. */
    static GameScreen startTrainingMatch() throws Exception {
        GameScreen game = mainMenu();
        // A resumable training match lists Resume first, which pushes New match one place down.
        if (game.hasMatch(true)) {
            // New match, under Resume match
            press(DOWN);
        }
        press(FIRE);
        assertEquals(GameScene.STATE_TRAINING_SETUP, game.controller.state);
        press(FIRE);
        waitFor("the match", 10000, () -> !game.menusActive && game.currentMatch != null);
        return game;
    }

    /** Plays on, serving with fire to toss and fire to hit, until the condition holds. */
    static void playUntil(String what, GameScreen game, Condition done) throws Exception {
        // Taken once, so the loop keeps serving in this match even if currentMatch changes.
        Point match = game.currentMatch;
        waitFor(what, 60000, () -> {
            // Fire is pressed only when the left side has to serve and no menu covers the match;
            // otherwise the loop just waits out the rally.
            if (match.leftSide.state == Player.STATE_SERVE && !game.menusActive) {
                press(FIRE);
                // The pause keeps the toss and the hit as two separate presses.
                Thread.sleep(250);
                press(FIRE);
            }
            Thread.sleep(100);
            return done.holds();
        });
    }

    static void playAPoint(GameScreen game) throws Exception {
        Point match = game.currentMatch;
        // Done once either side has a point. On a resumed match that already has points, this
        // holds at once.
        playUntil("a point", game, () -> match.leftSide.score.points + match.rightSide.score.points > 0);
    }

    @Test
    public void aPointIsPlayedAndScoredOnTheChosenCourt() throws Exception {
        GameScreen game = startTrainingMatch();
        Point match = game.currentMatch;
        assertTrue(match.isTraining);
        assertEquals(game.trainingStage, match.stage);
        playAPoint(game);
        // the score row slides in with the new score
        waitFor("the score row", 10000, () -> match.state == Point.STATE_SERVE);
        // From 0:0, one point leaves the left side at 15 or 0, depending on who won it.
        assertTrue(match.leftSide.score.pointText(match.rightSide.score).matches("0|15"));
    }

    @Test
    public void aMatchWonEndsOnTheResultScreenWithTheWinnerOnTopAndFireworks() throws Exception {
        GameScreen game = startTrainingMatch();
        Point match = game.currentMatch;
        // the set is won: the match ends with the next point
        match.leftSide.score.matchWon = true;
        playUntil("the result screen", game, () -> game.controller.state == GameScene.STATE_TRAINING_RESULT);
        assertSame(game.roster.players[match.leftSide.side], game.controller.resultPanel.leftPanel.profile);
        assertTrue(get(game.controller.resultPanel, "banner") != null);
        // A finished match is not offered for resume.
        assertFalse(game.hasMatch(true));
        press(FIRE);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
    }

    @Test
    public void backLeavesTheMatchAndResumeGoesOnAtTheSameScore() throws Exception {
        GameScreen game = startTrainingMatch();
        Point match = game.currentMatch;
        playAPoint(game);
        // Kept to check that resume goes on at the same score.
        int left = match.leftSide.score.points;
        press(SOFT_RIGHT);
        waitFor("the main menu", 5000, () -> game.menusActive && game.controller.state == GameScene.STATE_MENU);
        assertTrue(game.hasMatch(true));
        press(FIRE);
        waitFor("the match again", 10000, () -> !game.menusActive);
        assertSame(match, game.currentMatch);
        assertEquals(left, match.leftSide.score.points);
        // back, then New match: the old match is dropped for a new setup
        press(SOFT_RIGHT);
        waitFor("the main menu", 5000, () -> game.controller.state == GameScene.STATE_MENU);
        // Resume is listed first while the match is kept, so down reaches New match.
        press(DOWN);
        press(FIRE);
        assertEquals(GameScene.STATE_TRAINING_SETUP, game.controller.state);
        assertFalse(game.hasMatch(true));
        press(SOFT_RIGHT);
    }
}
