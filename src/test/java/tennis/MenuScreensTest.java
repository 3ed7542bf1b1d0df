// Tests of Options, Help, About and hidden/shown through the running MIDlet.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tennis.GameDriver.*;

import org.junit.Test;

import app.ui.GameAssets;
import app.ui.GameScene;

/** Options, Help, About and hidden/shown, through the running MIDlet. */
public class MenuScreensTest {

    /** From the main menu: Training (or Resume match and New match), World Tour, Options, Help, About. */
    private GameScreen open(int item, int state) throws Exception {
        GameScreen game = mainMenu();
        // With a match saved, the menu shows Resume match and New match in place of Training, so
        // every item further down sits one lower.
        press(DOWN, item + (game.hasMatch(true) ? 1 : 0));
        press(FIRE);
        assertEquals(state, game.controller.state);
        return game;
    }

    private static String status(GameScreen game) throws Exception {
        // The status line's private text is read by reflection.
        return (String) get(game.controller.statusLine, "text");
    }

    @Test
    public void optionsChangeLanguageVolumeSetsGamesAndSkin() throws Exception {
        GameScreen game = open(2, GameScene.STATE_OPTIONS);
        // RIGHT raises the language to index 1, which the strings show as French, and LEFT brings
        // English back.
        press(RIGHT);
        assertEquals(1, TennisGame.language);
        assertEquals("Continuer le match", Strings.getString(1000));
        press(LEFT);
        assertEquals("Resume match", Strings.getString(1000));
        press(DOWN);
        // Two RIGHT presses are expected to take the volume to 50.
        press(RIGHT, 2);
        assertEquals(50, game.volume);
        press(DOWN);
        press(RIGHT);
        assertEquals(3, game.setsPerMatch);
        press(DOWN);
        press(RIGHT);
        assertEquals(2, game.gamesPerSet);
        press(DOWN);
        press(RIGHT);
        assertEquals(12, game.skin);
        // Skin 12 is expected to set the normal colour to the first dark colour.
        assertEquals(GameAssets.darkColors[0], GameAssets.normalColor);
        press(SOFT_RIGHT);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
    }

    @Test
    public void helpPagesWrapAndScroll() throws Exception {
        // German, whose help pages are longer than the box
        Strings.setLanguage(2);
        try {
            GameScreen game = open(3, GameScene.STATE_HELP);
            assertTrue(status(game).endsWith("[1/4]"));
            press(RIGHT);
            assertTrue(status(game).endsWith("[2/4]"));
            // The page number wraps: two LEFT presses from page 2 go 2, 1, 4, and two RIGHT
            // presses from 4 go 1, 2.
            press(LEFT, 2);
            assertTrue(status(game).endsWith("[4/4]"));
            press(RIGHT, 2);
            Object text = get(game.controller.helpPanel, "menu");
            press(DOWN, 2);
            // Scrolling down makes the offset negative, and scrolling back up returns it to 0.
            assertTrue((Integer) get(text, "scrollOffset") < 0);
            press(UP, 2);
            assertEquals(0, get(text, "scrollOffset"));
            // the page with an accented letter keeps every character, and a last line too wide
            // is wrapped as well
            press(RIGHT);
            // Whitespace runs are collapsed on both sides, so only where the lines break may
            // differ, never the characters.
            assertEquals(Strings.getString(1041).replace('\n', ' ').replaceAll(" +", " ").trim(),
                    String.join(" ", (String[]) get(text, "lines")).replaceAll(" +", " ").trim());
            // Builds a text exactly one word wider than the box; every wrapped line, including the
            // last, must still fit.
            int width = (Integer) get(text, "textWidth");
            String words = "Name";
            while (game.assets.font.stringWidth(words + " Name") <= width) {
                words += " Name";
            }
            ((app.ui.TextPanel) text).setText(words + " Name");
            for (String line : (String[]) get(text, "lines")) {
                assertTrue(game.assets.font.stringWidth(line) <= width);
            }
            press(SOFT_RIGHT);
            assertEquals(GameScene.STATE_MENU, game.controller.state);
        } finally {
            // The shared game is set back to English so later tests read English strings.
            Strings.setLanguage(0);
        }
    }

    @Test
    public void aboutScrollsTheCreditsWithTheVersion() throws Exception {
        GameScreen game = open(4, GameScene.STATE_ABOUT);
        Object text = get(game.controller.about, "content");
        String[] lines = (String[]) get(text, "lines");
        // The fourth line of the credits is expected to hold the version.
        assertEquals("Version 1.0.0", lines[3]);
        int before = (Integer) get(text, "scrollOffset");
        // The credits scroll by themselves, so the offset drops within 300 ms with no key pressed.
        Thread.sleep(300);
        assertTrue((Integer) get(text, "scrollOffset") < before);
        press(SOFT_RIGHT);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
    }

    @Test
    public void hiddenStopsTheLoopAndLeavesTheMatchShownRunsItAgain() throws Exception {
        GameScreen game = TrainingMatchTest.startTrainingMatch();
        java.lang.reflect.Method hide = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("hideNotify");
        java.lang.reflect.Method show = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("showNotify");
        hide.setAccessible(true);
        show.setAccessible(true);
        GameLoop loop = game.thread;
        // hideNotify clears the game's thread; join waits up to one second for the old loop to end
        // before the menu is checked.
        hide.invoke(game.canvas);
        assertNull(game.thread);
        loop.join(1000);
        assertTrue(game.menusActive);
        assertEquals(GameScene.STATE_MENU, game.controller.state);
        show.invoke(game.canvas);
        // showNotify starts a new loop, and its frame count rising over 200 ms shows that it runs.
        int frames = game.thread.frameCount;
        Thread.sleep(200);
        assertTrue(game.thread.frameCount > frames);
    }
}
