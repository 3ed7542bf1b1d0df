// Test helper: runs the real MIDlet headless and presses keys on its canvas.
package tennis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

import app.ui.GameScene;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's headless mode in this JVM and presses
 * keys on the game's own canvas.
 */
public class GameDriver {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            CLEAR = -8;

    public static GameScreen game;

    /**
     * One MIDlet per JVM, started by the first test and shared by all the others.
     */
    public static synchronized GameScreen start() throws Exception {
        if (game == null) {
            // The system class loader lets the tests see the MIDlet's classes and static fields.
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/tennis.jad", "tennis.Midlet"});
            waitFor("the MIDlet", 10000, () -> Midlet.instance != null);
            // A private field of the MIDlet, read by reflection.
            Field f = Midlet.class.getDeclaredField("game");
            f.setAccessible(true);
            game = (GameScreen) f.get(Midlet.instance);
        }
        return game;
    }

    /** Starts the game and goes on to the main menu with a key. */
    public static GameScreen mainMenu() throws Exception {
        start();
        waitFor("the title", 15000, () -> game.controller.state >= GameScene.STATE_TITLE);
        // a key ends the title; back leaves a match in play and the World Tour screens
        for (int i = 0; i < 3 && game.controller.state != GameScene.STATE_MENU; i++) {
            press(SOFT_RIGHT);
        }
        waitFor("the main menu", 5000, () -> game.controller.state == GameScene.STATE_MENU);
        // the highlight back on the first item
        press(UP, 5);
        return game;
    }

    /** The state of the World Tour screens. */
    public static int tour(GameScreen game) {
        return game.controller.worldTour.state;
    }

    public static void press(int keyCode) throws Exception {
        call("keyPressed", keyCode);
        Thread.sleep(40);
        call("keyReleased", keyCode);
        // two frames, so the key is handled before the next one comes
        Thread.sleep(80);
    }

    public static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    private static void call(String method, int keyCode) throws Exception {
        // Looked up on Canvas, where both methods are declared; invoke still runs the canvas's own
        // override.
        Method m = javax.microedition.lcdui.Canvas.class.getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        m.invoke(game.canvas, keyCode);
    }

    /** A field of the game's own objects, private or not. */
    public static Object get(Object owner, String name) throws Exception {
        // getDeclaredField sees one class only, so the search walks up the superclasses.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so one that already holds never times out.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
