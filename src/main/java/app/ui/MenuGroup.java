/*
 * Runs the training setup screen: three stacked pickers for court, player and opponent with at
 * most one focused, plus a progress bar for the match load. GameScene calls activate to load the
 * game's current choices, reset to start the load, and handleInput every frame. handleInput ticks
 * all three pickers; while the bar is visible it follows app.renderer.loadProgress and reports
 * true once that reaches 100, and otherwise keys move the focus or change the focused picker and
 * write its choice back to the game.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class MenuGroup {
    public static final int ITEM_NONE = 0;
    public static final int ITEM_COURT = 1;
    public static final int ITEM_PLAYER = 2;
    public static final int ITEM_OPPONENT = 3;
    public int selected = 0;
    private tennis.GameScreen app;
    private GameScene scene;
    public ChoicePanel courtChoice;
    public PlayerPanel playerChoice;
    public PlayerPanel opponentChoice;
    private Slider loadingBar;
    public tennis.PlayerCareer pendingA = null;
    public tennis.PlayerCareer pendingB = null;

    public MenuGroup(tennis.GameScreen game, GameScene subScene) {
        app = game;
        scene = subScene;
        courtChoice = new ChoicePanel(0, 0, game);
        playerChoice = new PlayerPanel(0, 0, game);
        opponentChoice = new PlayerPanel(0, 0, game);
        loadingBar = new Slider(64, 154, game);
        // The player picker is centred on the 128 by 160 screen, with the court picker 4 pixels
        // above it and the opponent 4 pixels below.
        playerChoice.x = (128 - playerChoice.width) / 2;
        playerChoice.y = (160 - playerChoice.height) / 2;
        courtChoice.x = (128 - courtChoice.width) / 2;
        courtChoice.y = playerChoice.y - 4 - courtChoice.height;
        opponentChoice.x = (128 - opponentChoice.width) / 2;
        opponentChoice.y = playerChoice.y + playerChoice.height + 4;
    }

    public void paint(Graphics g) {
        courtChoice.paint(g);
        playerChoice.paint(g);
        opponentChoice.paint(g);
        loadingBar.paint(g);
    }

    public void reset() {
        loadingBar.reset();
        selectItem(0);
        scene.setMessage(null, -1, -1);
    }

    public boolean handleInput(int held, int pressed, int delta) {
        boolean advance = false;
        // Ticks all three pickers with no keys on each call, so their animations run whatever the
        // input.
        courtChoice.handleKey(0, 0, delta);
        playerChoice.handleKey(0, 0, delta, null);
        opponentChoice.handleKey(0, 0, delta, null);
        if (loadingBar.visible) {
            if (app.renderer.loadProgress >= 100) {
                loadingBar.visible = false;
                advance = true;
            } else {
                loadingBar.setProgress(app.renderer.loadProgress);
            }
        } else if ((pressed & 0x40) != 0) {
            // 0x40 moves focus down and stops at the opponent; 0x2 moves it up and stops at the
            // court.
            if (selected != ITEM_OPPONENT) {
                selectItem(selected + 1);
            }
        } else if ((pressed & 0x2) != 0) {
            if (selected != ITEM_COURT) {
                selectItem(selected - 1);
            }
        } else if ((pressed & 0x24) != 0) {
            // The focused picker gets the keys with zero delta, then its choice is copied into the
            // game's training fields; each player picker is also handed the other one.
            switch (selected) {
                case ITEM_COURT:
                    courtChoice.handleKey(held, pressed, 0);
                    app.trainingStage = courtChoice.selected;
                    break;
                case ITEM_PLAYER:
                    playerChoice.handleKey(held, pressed, 0, opponentChoice);
                    app.playerSlot = playerChoice.profile.playerIndex;
                    break;
                case ITEM_OPPONENT:
                    opponentChoice.handleKey(held, pressed, 0, playerChoice);
                    app.opponentSlot = opponentChoice.profile.playerIndex;
                    break;
            }
        }
        return advance;
    }

    public void activate() {
        selectItem(ITEM_COURT);
        courtChoice.setSelected(app.trainingStage);
        playerChoice.setPlayer(app.playerSlot, true);
        opponentChoice.setPlayer(app.opponentSlot, false);
        loadingBar.visible = false;
    }

    /**
     * Focus shows as sides 3 and focused true; ITEM_NONE clears all three.
     */
    private void selectItem(int index) {
        selected = index;
        if (index == ITEM_COURT) {
            courtChoice.sides = 3;
            courtChoice.focused = true;
        } else {
            courtChoice.sides = 0;
            courtChoice.focused = false;
        }
        if (index == ITEM_PLAYER) {
            playerChoice.sides = 3;
            playerChoice.focused = true;
        } else {
            playerChoice.sides = 0;
            playerChoice.focused = false;
        }
        if (index == ITEM_OPPONENT) {
            opponentChoice.sides = 3;
            opponentChoice.focused = true;
        } else {
            opponentChoice.sides = 0;
            opponentChoice.focused = false;
        }
    }
}
