// The game's full-screen canvas: paints each frame and turns keys into flag bits.
package media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tennis.TennisGame;

/**
 * The game's full-screen canvas: paints the current frame and turns the phone's keys into the flag
 * bits the frame logic reads. A key pressed and released between two frames still shows for one
 * frame.
 */
public class SpriteRenderer extends Canvas {
    /** Keys seen for the current frame: the held ones and the ones tapped since the last frame. */
    public int flags = 0;
    /**
     * Keys down right now; keyReleased clears their bits.
     */
    private int held = 0;
    /**
     * Keys pressed since the last frame, kept after release so a quick tap still counts.
     */
    private int tapped = 0;
    private TennisGame game;

    public SpriteRenderer(TennisGame game) {
        this.game = game;
        setFullScreenMode(true);
    }

    /** Draws an image by its top-left corner. */
    public static void drawAt(Graphics g, Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    protected void paint(Graphics g) {
        game.render(g);
    }

    /** Runs after each frame's logic: takes the keys for the next frame and asks for the repaint. */
    public void update() {
        synchronized (this) {
            // Built under the lock so a key event cannot slip in between the merge and the clear.
            flags = held | tapped;
            tapped = 0;
        }
        // serviceRepaints blocks until paint has run, so each frame is drawn before the loop goes
        // on.
        repaint();
        serviceRepaints();
    }

    /** Drops every key, held or tapped. */
    public synchronized void reset() {
        flags = 0;
        held = 0;
        tapped = 0;
    }

    /** Called each frame by the match; the keys are taken in update, so nothing is left to do. */
    public void refresh() {
    }

    /** Called each frame by the menus; the keys are taken in update, so nothing is left to do. */
    public void updateScroll() {
    }

    /**
     * Maps a key code to its flag bit or bits; 0 means the key sets nothing.
     */
    private int keyBit(int keyCode) {
        switch (keyCode) {
        // These three codes get fixed bits rather than a game action.
        case -6:
            return 0x8;
        case -7:
            return 0x10;
        case -8:
            return 0x80;
        }
        // A digit that the phone also gives a game action to (2, 4, 5, 6, 8 on many) sends both.
        int action = getGameAction(keyCode);
        // Game action n sets bit n; action 0 means the key has none.
        int bit = action == 0 ? 0 : 1 << action;
        if (keyCode >= '0' && keyCode <= '9') {
            // Digits take bits 13 to 22: '2' is 1 << 15.
            return bit | 1 << (13 + keyCode - '0');
        }
        if (keyCode == '*') {
            return bit | 1 << 23;
        }
        if (keyCode == '#') {
            return bit | 1 << 24;
        }
        return bit;
    }

    protected synchronized void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        held |= bit;
        tapped |= bit;
    }

    protected synchronized void keyReleased(int keyCode) {
        // Only held is cleared; a tap stays in tapped until the next update.
        held &= ~keyBit(keyCode);
    }

    /** Hidden, for an incoming call: the loop stops and a match in play goes back to its menu. */
    protected void hideNotify() {
        game.setThreadRunning(false);
    }

    protected void showNotify() {
        game.setThreadRunning(true);
    }
}
