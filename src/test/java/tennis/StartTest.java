// Test: the start, loading to title to main menu.
package tennis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.ui.GameScene;

public class StartTest {
    @Test
    public void loadingThenTitleThenMainMenuOnAKey() throws Exception {
        GameScreen game = GameDriver.start();
        assertEquals(GameScene.STATE_LOADING, game.controller.state);
        GameDriver.waitFor("the title", 15000, () -> game.controller.state == GameScene.STATE_TITLE);
        // The key that leaves the title does not move the highlight, so the next down is the first
        // one in the menu.
        GameDriver.press(GameDriver.DOWN);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
        // down moves the highlight to World Tour, fire opens it: the player type menu of a new career
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(GameScene.STATE_WORLD_TOUR, game.controller.state);
    }
}
