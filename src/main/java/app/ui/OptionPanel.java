/*
 * A help pager: it shows one of four help texts in a text panel and announces the page as the help
 * title with "[i/n]" through the listener. Left and right presses step a 1-based page index with
 * wraparound and redisplay the page. Any other input goes to the text panel.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.GameScreen;
import tennis.Strings;

public class OptionPanel {
    private GameScreen game;
    private GameScene listener;
    private TextPanel menu;

    /**
     * 1-based, running from 1 to optionCount.
     */
    private int index = 1;
    private static final int[] optionIds = new int[]{Strings.STR_INTRODUCTION, Strings.STR_CONTROLS,
            Strings.STR_GLOBAL_RANKING_INFO, 9};
    private static final int optionCount = optionIds.length;

    public OptionPanel(GameScreen game, GameScene listener) {
        this.menu = null;
        this.game = game;
        this.listener = listener;
        this.menu = new TextPanel(64, 80, 116, 90, game.assets);
    }

    public void paint(Graphics g) {
        this.menu.paint(g);
    }

    public void show(boolean reset) {
        if (reset) {
            this.index = 1;
        }

        this.listener.appendMessage(Strings.getString(Strings.STR_HELP)
                + " [" + this.index + "/" + optionCount + "]");

        this.menu.sides = 3;
        // Auto-scroll is turned off for every page shown.
        this.menu.setAutoScroll(false);
        this.menu.setText(Strings.getString(optionIds[this.index - 1]));
    }

    public boolean handleKey(int code, int action, int time) {
        // 4: left, 0x20: right
        if ((action & 4) != 0) {
            this.index--;
            if (this.index < 1) {
                this.index = optionCount;
            }
            this.show(false);
        } else if ((action & 0x20) != 0) {
            this.index++;
            if (this.index > optionCount) {
                this.index = 1;
            }
            this.show(false);
        } else {
            this.menu.handleInput(code, action, time);
        }

        return false;
    }
}
