/*
 * Shows the credits text in a TextPanel: showNextText loads Strings.getCredits into it, draw
 * paints it, and handleInput passes input to it while always returning false.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.Strings;

public class Banner {
    private TextPanel content;
    private tennis.GameScreen app;

    public Banner(tennis.GameScreen game) {
        app = game;
        content = new TextPanel(64, 80, 64 + 52, 45 * 2, game.assets);
    }

    public void draw(Graphics g) {
        content.paint(g);
    }

    public void showNextText() {
        content.setLines(Strings.getCredits());
    }

    public boolean handleInput(int held, int pressed, int delta) {
        content.handleInput(held, pressed, delta);
        return false;
    }
}
