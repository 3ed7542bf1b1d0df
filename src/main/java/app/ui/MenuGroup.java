package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Three stacked choices (a ChoicePanel and two PlayerPanels) with a loading bar along the bottom;
 * the active item is 1 to 3, and 0 clears the focus.
 */
public class MenuGroup {
    public static final int ITEM_NONE = 0;
    public static final int ITEM_FIRST = 1;
    public static final int ITEM_SECOND = 2;
    public static final int ITEM_THIRD = 3;
    public int selected = 0;
    private tennis.GameScreen app;
    private GameScene scene;
    public ChoicePanel firstItem;
    public PlayerPanel secondItem;
    public PlayerPanel thirdItem;
    private Slider scrollBar;
    public tennis.PlayerCareer pendingA = null;
    public tennis.PlayerCareer pendingB = null;

    public MenuGroup(tennis.GameScreen game, GameScene subScene) {
        app = game;
        scene = subScene;
        firstItem = new ChoicePanel(0, 0, game);
        secondItem = new PlayerPanel(0, 0, game);
        thirdItem = new PlayerPanel(0, 0, game);
        scrollBar = new Slider(64, 154, game);
        // The second item is centred on the screen, and the other two sit 4 pixels above and below
        // it.
        secondItem.x = (128 - secondItem.width) / 2;
        secondItem.y = (160 - secondItem.height) / 2;
        firstItem.x = (128 - firstItem.width) / 2;
        firstItem.y = secondItem.y - 4 - firstItem.height;
        thirdItem.x = (128 - thirdItem.width) / 2;
        thirdItem.y = secondItem.y + secondItem.height + 4;
    }

    public void paint(Graphics g) {
        firstItem.paint(g);
        secondItem.paint(g);
        thirdItem.paint(g);
        scrollBar.paint(g);
    }

    public void reset() {
        scrollBar.reset();
        selectItem(0);
        scene.setMessage(null, -1, -1);
    }

    /**
     * Each item is ticked on every call; while the bar is visible keys are ignored and true is
     * returned once the loader reaches 100.
     */
    public boolean handleInput(int keyCode, int pressed, int held) {
        boolean advance = false;
        firstItem.handleKey(0, 0, held);
        secondItem.handleKey(0, 0, held, null);
        thirdItem.handleKey(0, 0, held, null);
        if (scrollBar.visible) {
            if (app.renderer.loadProgress >= 100) {
                scrollBar.visible = false;
                advance = true;
            } else {
                scrollBar.setProgress(app.renderer.loadProgress);
            }
        } else if ((pressed & 0x40) != 0) {
            // Moving down stops at the third item and moving up stops at the first; there is no
            // wrap.
            if (selected != ITEM_THIRD) {
                selectItem(selected + 1);
            }
        } else if ((pressed & 0x2) != 0) {
            if (selected != ITEM_FIRST) {
                selectItem(selected - 1);
            }
        } else if ((pressed & 0x24) != 0) {
            switch (selected) {
                case ITEM_FIRST:
                    firstItem.handleKey(keyCode, pressed, 0);
                    app.trainingStage = firstItem.selected;
                    break;
                case ITEM_SECOND:
                    // Each player panel is given the other one, which lets a choice there depend
                    // on its pair.
                    secondItem.handleKey(keyCode, pressed, 0, thirdItem);
                    app.playerSlot = secondItem.profile.playerIndex;
                    break;
                case ITEM_THIRD:
                    thirdItem.handleKey(keyCode, pressed, 0, secondItem);
                    app.opponentSlot = thirdItem.profile.playerIndex;
                    break;
            }
        }
        return advance;
    }

    public void activate() {
        selectItem(ITEM_FIRST);
        firstItem.setSelected(app.trainingStage);
        secondItem.setPlayer(app.playerSlot, true);
        thirdItem.setPlayer(app.opponentSlot, false);
        scrollBar.visible = false;
    }

    /**
     * Only the chosen item gets its sides drawn (3) and focus; the others are cleared.
     */
    private void selectItem(int index) {
        selected = index;
        if (index == ITEM_FIRST) {
            firstItem.sides = 3;
            firstItem.focused = true;
        } else {
            firstItem.sides = 0;
            firstItem.focused = false;
        }
        if (index == ITEM_SECOND) {
            secondItem.sides = 3;
            secondItem.focused = true;
        } else {
            secondItem.sides = 0;
            secondItem.focused = false;
        }
        if (index == ITEM_THIRD) {
            thirdItem.sides = 3;
            thirdItem.focused = true;
        } else {
            thirdItem.sides = 0;
            thirdItem.focused = false;
        }
    }
}
