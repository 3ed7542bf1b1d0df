/*
 * Runs the front-end screen flow as a state machine. startGame shows the logo and starts a loader
 * thread (run) that initialises the game and builds every panel. From then on, handleKey is called
 * with keys and elapsed delta: it advances timers, sends input to the panel for the current state
 * and switches state through the enter and show helpers. paint draws the frame, the active panel
 * and the shared message and soft-key overlays. The volatile loading flag tells the input side
 * when the loader is done, and backgroundImage is dropped and fetched again as states change.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tennis.FixedMath;
import tennis.Strings;

public class GameScene implements Runnable {
    /**
     * paint and handleKey test state > STATE_TITLE to add the frame, overlays and button slides,
     * so every state other than loading and title must keep a value above 2; apart from that test,
     * only equality is used.
     */
    private static final int NO_STATE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_TITLE = 2;
    public static final int STATE_MENU = 3;
    public static final int STATE_TRAINING_SETUP = 31;
    public static final int STATE_TRAINING_LOADING = 311;
    public static final int STATE_TRAINING_PLAY = 312;
    public static final int STATE_TRAINING_RESULT = 313;
    public static final int STATE_WORLD_TOUR = 32;
    public static final int STATE_TOUR_RESULT = 321;
    public static final int STATE_ABOUT = 4;
    public static final int STATE_OPTIONS = 5;
    public static final int STATE_HELP = 6;
    public static final int STATE_EXIT_CONFIRM = 7;
    public static final int STATE_EXIT = 8;
    /**
     * STATE_EXIT is set only when Yes is confirmed in the exit dialog, and neither handleKey nor
     * paint has a case for it.
     */
    public int state = 0;
    /**
     * Main menu cursor slot kept across visits; buildMainMenu copies it back into
     * menuList.selected.
     */
    private int selection = 0;
    /**
     * These values match the slot indexes built in buildMainMenu, so the order of that item
     * array decides which action each slot runs.
     */
    private static final int ACTION_PLAY = 0;
    private static final int ACTION_NEW_MATCH = 1;
    private static final int ACTION_WORLD_TOUR = 2;
    private static final int ACTION_OPTIONS = 3;
    private static final int ACTION_HELP = 4;
    private static final int ACTION_ABOUT = 5;
    /**
     * Shared by the main menu and the exit confirm; each entry replaces its items, so returning to
     * the menu has to go through buildMainMenu.
     */
    private OptionList menuList;
    private Slider loadingBar;
    private static final int LOADING_TIME = FixedMath.toFixed(5);
    private static final int TITLE_TIME = FixedMath.toFixed(5);
    /**
     * Shared by both splash phases: it counts up during loading, is zeroed by enterTitle, then
     * counts the title time.
     */
    private int timer = 0;
    public MenuGroup trainingSetup;
    public MatchPanel resultPanel;
    public GameScreen worldTour;
    public Banner about;
    public SettingsMenu settingsPanel;
    public OptionPanel helpPanel;
    private tennis.GameScreen game;
    public Widget statusLine;
    private TextPanel messageBox;
    public SlidePanel leftButton;
    public SlidePanel rightButton;
    private GameAssets assets;
    /**
     * Holds the logo while loading and the title image afterwards; null means the next ensure call
     * must fetch it again.
     */
    private Image backgroundImage = null;
    public static final int ROW_HEIGHT = 61;
    public static final int BAR_WIDTH = 99;
    /**
     * Set true by startGame on the input side and false by run on the loader thread; volatile so
     * handleKey sees the loader's write.
     */
    private volatile boolean loading;
    private boolean finished = false;

    public GameScene(tennis.GameScreen game) {
        this.game = game;
        assets = game.assets;
    }

    /**
     * Body of the loader thread started by startGame.
     */
    public void run() {
        try {
            synchronized(this) {
                // Pauses the loader for up to 200 ms on this object's monitor before
                // initialisation starts.
                wait(200);
            }
        }
        catch(InterruptedException ignored) {}

        game.init();
        game.openStorage();
        finished = true;
        // Panels must exist before loading is cleared, because enterTitle then calls setMessage,
        // which uses statusLine, messageBox and both buttons.
        createPanels();
        // Requests the title image on the loader thread, ahead of ensureBackground asking for it
        // in enterTitle.
        assets.getImage(GameAssets.IMG_TITLE);
        // STATE_LOADING stays put while this flag is set, even after timer passes LOADING_TIME.
        loading = false;
    }

    public void paint(Graphics g) {
        // Every state past the title draws the background, when loaded, and a white outline of the
        // 128 by 160 screen before its own content.
        if(state > STATE_TITLE) {
            if(backgroundImage != null) {
                g.drawImage(backgroundImage, 0, 0, 0);
            }
            g.setColor(GameAssets.WHITE);
            g.drawRect(0, 0, 127, 159);
        }

        switch(state) {
            case STATE_LOADING:
                // The loading screen clears to black and centres the logo at (64, 61) above the
                // progress bar.
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(backgroundImage, 64, 61, Graphics.HCENTER | Graphics.VCENTER);
                // Progress is elapsed time over LOADING_TIME, capped at 100 because timer keeps
                // rising while loading is still true; for example half the limit gives 50.
                int percent = 100 * timer / LOADING_TIME;
                loadingBar.setProgress(percent > 100 ? 100 : percent);
                loadingBar.paint(g);
                break;
            case STATE_TITLE:
                g.drawImage(backgroundImage, 0, 0, 0);
                break;
            case STATE_MENU:
            // The exit confirm is drawn by the same list, holding Yes and No instead of the menu
            // items.
            case STATE_EXIT_CONFIRM:
                menuList.paint(g);
                break;
            case STATE_ABOUT:
                about.draw(g);
                break;
            case STATE_OPTIONS:
                settingsPanel.paint(g);
                break;
            case STATE_HELP:
                helpPanel.paint(g);
                break;
            case STATE_TRAINING_SETUP:
            // While the match loads, the setup panel stays up with its own progress bar;
            // STATE_TRAINING_PLAY and STATE_EXIT have no case, so only the frame and overlays are
            // drawn for them.
            case STATE_TRAINING_LOADING:
                trainingSetup.paint(g);
                break;
            case STATE_WORLD_TOUR:
                worldTour.paint(g);
                break;
            case STATE_TRAINING_RESULT:
            case STATE_TOUR_RESULT:
                resultPanel.paint(g);
                break;
        }

        // Drawn last so the message and soft-key labels sit above any panel.
        if(state > STATE_TITLE) {
            messageBox.paint(g);
            statusLine.paint(g);
            leftButton.paint(g);
            rightButton.paint(g);
        }
    }

    /**
     * Resets the loading flags and timer, shows the logo with a fresh progress bar and sets the
     * shared text colours before starting the loader thread.
     */
    public void startGame() {
        state = STATE_LOADING;
        loading = true;
        finished = false;
        timer = 0;
        backgroundImage = assets.getImage(GameAssets.IMG_LOGO);
        loadingBar = new Slider(64, 99, game);
        loadingBar.reset();
        GameAssets.shadowColor = GameAssets.WHITE;
        GameAssets.normalColor = 0;
        // Started last so loading is already true when run can clear it; starting earlier could
        // let this method overwrite run's false.
        new Thread(this).start();
    }

    /**
     * The loading, title and training-load timers advance only through this method, so the caller
     * must keep calling it, with keys 0 when idle, for those states to move on. It returns true
     * when the call switched to another state.
     */
    public boolean handleKey(int code, int keys, int delta) {
        if(state > STATE_TITLE) {
            leftButton.updateSlide(delta);
            rightButton.updateSlide(delta);
        }

        switch(state) {
            case STATE_LOADING:
                // Leaving the logo needs both the loader finished and timer at LOADING_TIME: a
                // loader done early still shows the logo for the full time, and a slow one holds
                // the bar at 100 until it ends.
                if(loading || timer < LOADING_TIME) {
                    timer += delta;
                    return false;
                }
                enterTitle();
                return true;
            case STATE_TITLE:
                // The title stays up for TITLE_TIME unless any key ends it sooner.
                if(timer >= TITLE_TIME || keys != 0) {
                    enterMenu(true);
                    return true;
                }
                // Counts from the zero set by enterTitle.
                timer += delta;
                return false;
            case STATE_MENU:
                // STATE_MENU falls through to the shared list handling after the switch, as
                // STATE_EXIT_CONFIRM does when no key matches.
                break;
            case STATE_ABOUT:
                // In About, Options, Help, the exit confirm and training setup, the 0x2000010 mask
                // returns to the menu keeping the cursor; other keys go to the panel.
                if((keys & 0x2000010) != 0) {
                    enterMenu(false);
                    return true;
                }
                about.handleInput(code, keys, delta);
                return false;
            case STATE_OPTIONS:
                if((keys & 0x2000010) != 0) {
                    enterMenu(false);
                    return true;
                }
                settingsPanel.handleInput(code, keys, delta);
                return false;
            case STATE_HELP:
                if((keys & 0x2000010) != 0) {
                    enterMenu(false);
                    return true;
                }
                helpPanel.handleKey(code, keys, delta);
                return false;
            case STATE_EXIT_CONFIRM:
                if((keys & 0x2000010) != 0) {
                    enterMenu(false);
                    return true;
                }
                // The 0x108 mask confirms the highlighted item here, in training setup and in the
                // main menu.
                if((keys & 0x108) != 0) {
                    // Item 0 of the exit confirm list moves to STATE_EXIT; any other item goes back
                    // to the menu.
                    if(menuList.selected == 0) {
                        state = STATE_EXIT;
                    } else {
                        enterMenu(false);
                    }
                    return true;
                }
                break;
            case STATE_TRAINING_SETUP:
                if((keys & 0x2000010) != 0) {
                    enterMenu(false);
                    return true;
                }
                if((keys & 0x108) != 0) {
                    // Starting from setup discards any saved match, so the new one uses the
                    // panel's current choices.
                    game.clearMatch(true);
                    enterTrainingLoading();
                    return true;
                }
                trainingSetup.handleInput(code, keys, delta);
                return false;
            case STATE_WORLD_TOUR:
                // The tour returns to the menu only when its handler reports true and its own
                // state is STATE_IDLE.
                if(worldTour.handleInput(code, keys, delta) && worldTour.state == GameScreen.STATE_IDLE) {
                    enterMenu(false);
                    return true;
                }
                return false;
            case STATE_TRAINING_LOADING:
                // No keys are passed, so the setup pickers only animate; the result turns true
                // once the renderer's load progress reaches 100.
                if(trainingSetup.handleInput(0, 0, delta)) {
                    state = STATE_TRAINING_PLAY;
                    return true;
                }
                return false;
            case STATE_TRAINING_RESULT:
                // A training result leads back to the menu and a tour result back to the tour;
                // which show method set the state decides this.
                if(resultPanel.handleKey(code, keys, delta)) {
                    enterMenu(false);
                    return true;
                }
                return false;
            case STATE_TOUR_RESULT:
                if(resultPanel.handleKey(code, keys, delta)) {
                    enterWorldTour();
                    return true;
                }
                return false;
            default:
                return false;
        }

        // shared list handling for the main menu and the exit confirm
        if((keys & 0x2000010) != 0) {
            enterExitConfirm();
            return true;
        }
        if((keys & 0x108) != 0) {
            // selection holds the highlighted main menu slot, which is updated only by
            // moveSelection below.
            switch(selection) {
                case ACTION_PLAY:
                    // Play resumes a saved match straight into loading, otherwise it opens setup
                    // first.
                    if(game.hasMatch(true)) {
                        enterTrainingLoading();
                        break;
                    }
                    enterTrainingSetup();
                    break;
                case ACTION_NEW_MATCH:
                    game.clearMatch(true);
                    enterTrainingSetup();
                    break;
                case ACTION_WORLD_TOUR:
                    enterWorldTour();
                    break;
                case ACTION_OPTIONS:
                    state = STATE_OPTIONS;
                    // The settings panel reloads the game's values before it is shown.
                    settingsPanel.syncFromGame();
                    setMessage(Strings.getString(Strings.STR_OPTIONS), -1, Strings.STR_BACK);
                    break;
                case ACTION_HELP:
                    state = STATE_HELP;
                    setMessage(null, -1, Strings.STR_BACK);
                    helpPanel.show(true);
                    break;
                case ACTION_ABOUT:
                    state = STATE_ABOUT;
                    about.showNextText();
                    setMessage(Strings.getString(Strings.ABOUT), -1, Strings.STR_BACK);
                    break;
            }
            return true;
        }
        // This also runs in the exit confirm, so moving between Yes and No writes 0 or 1 into
        // selection, which buildMainMenu then restores as the menu cursor.
        if(menuList.moveSelection(code, keys, delta)) {
            selection = menuList.selected;
        }
        return false;
    }

    /**
     * fromTitle is true only when coming from the title; it drops the title image and resets the
     * cursor to the first slot.
     */
    public void enterMenu(boolean fromTitle) {
        state = STATE_MENU;
        if(fromTitle) {
            // Clearing here makes ensureImage below fetch the title image again after applying
            // game.skin through setTheme.
            unloadBackground();
            menuList.selected = 0;
            selection = 0;
        }

        // Reloads the background only when it is null, after unloadBackground or
        // releaseLoadingImage.
        ensureImage(game.skin);
        // Rebuilt on every entry because the exit confirm replaces the list items.
        buildMainMenu();
        setMessage(Strings.getString(Strings.STR_MAIN_MENU), Strings.STR_SELECT, Strings.STR_EXIT);
    }

    private void enterWorldTour() {
        state = STATE_WORLD_TOUR;
        // Tells the tour whether a saved session exists.
        if(game.hasSession()) {
            worldTour.onFocusChanged(true);
        } else {
            worldTour.onFocusChanged(false);
        }
    }

    private void enterExitConfirm() {
        state = STATE_EXIT_CONFIRM;
        String[] items = {
                Strings.getString(Strings.STR_YES),
                Strings.getString(Strings.STR_NO)
        };
        // Yes sits at index 0, which the confirm branch in handleKey treats as exit.
        menuList.setItems(items);
        menuList.selected = 0;
        // setMessage with null text hides both text widgets first; appendMessage then shows the
        // question in whichever one fits.
        setMessage(null, Strings.STR_CONFIRM, Strings.STR_BACK);
        appendMessage(Strings.getString(Strings.STR_ARE_YOU_SURE));
    }

    private void enterTrainingSetup() {
        setMessage(null, Strings.STR_PLAY, Strings.STR_BACK);
        state = STATE_TRAINING_SETUP;
        trainingSetup.activate();
    }

    /**
     * The two result screens differ only in the state they set; both reload the background dropped
     * when loading began.
     */
    public void showTrainingResult(tennis.Player home, tennis.Player away) {
        state = STATE_TRAINING_RESULT;
        resultPanel.setPlayers(home, away);
        setMessage(new StringBuffer().append(Strings.getString(Strings.STR_MATCH_RESULT)).append(":")
                .toString(), Strings.STR_CONTINUE, -1);
        ensureImage(game.skin);
    }

    public void showTourResult(tennis.Player home, tennis.Player away) {
        state = STATE_TOUR_RESULT;
        resultPanel.setPlayers(home, away);
        setMessage(new StringBuffer().append(Strings.getString(Strings.STR_MATCH_RESULT)).append(":")
                .toString(), Strings.STR_CONTINUE, -1);
        ensureImage(game.skin);
    }

    /**
     * Clears all labels, shows setup with a reset progress bar and no focused picker, clears the
     * game state and drops the title image before play.
     */
    private void enterTrainingLoading() {
        setMessage(null, -1, -1);
        state = STATE_TRAINING_LOADING;
        trainingSetup.activate();
        trainingSetup.reset();
        game.clearState();
        unloadBackground();
    }

    /**
     * Swaps the logo for the title image, zeroes the load progress that the setup bar later
     * follows, and restarts timer for the title phase.
     */
    private void enterTitle() {
        state = STATE_TITLE;
        setMessage(null, -1, -1);
        releaseLoadingImage();
        ensureBackground();
        game.renderer.loadProgress = 0;
        timer = 0;
    }

    /**
     * Slot positions must match the ACTION_ values: slot 0 reads Resume or Training depending on a
     * saved match, and slot 1 is null when there is none.
     */
    private void buildMainMenu() {
        boolean hasOptions = game.hasMatch(true);
        String[] items = {
                hasOptions ? Strings.getString(Strings.STR_RESUME_MATCH)
                        : Strings.getString(Strings.STR_TRAINING),
                hasOptions ? Strings.getString(Strings.STR_NEW_MATCH) : null,
                Strings.getString(Strings.WORLD_TOUR),
                Strings.getString(Strings.STR_OPTIONS),
                Strings.getString(Strings.STR_HELP),
                Strings.getString(Strings.ABOUT)
        };
        menuList.setItems(items);
        menuList.selected = selection;
        // Every slot with a label is enabled; only slot 1 can be null, so only it can be disabled.
        for(int slot = 0; slot <= 5; slot++) {
            menuList.setChecked(slot, items[slot] != null);
        }
        menuList.setChecked(1, hasOptions);
        // A cursor left on the hidden slot 1, for example after the saved match was cleared, falls
        // back to slot 0.
        if(selection == 1 && !hasOptions) {
            menuList.selected = 0;
            selection = 0;
        }
    }

    /**
     * A null text hides both text widgets; -1 for a label hides that button, while any other value
     * is looked up in Strings.
     */
    public void setMessage(String text, int leftLabel, int rightLabel) {
        if(text != null) {
            appendMessage(text);
        } else {
            statusLine.visible = false;
            messageBox.visible = false;
        }
        if(leftLabel != -1) {
            leftButton.setText(Strings.getString(leftLabel));
        } else {
            leftButton.visible = false;
        }
        if(rightLabel != -1) {
            rightButton.setText(Strings.getString(rightLabel));
        } else {
            rightButton.visible = false;
        }
    }

    public void appendMessage(String text) {
        // Text wider than the status line, counting 6 pixels of margin, goes to the two-row
        // message box; a 125 pixel string needs 131, which is too wide for the 130 pixel line.
        if(assets.font.stringWidth(text) + 6 > statusLine.width) {
            messageBox.setText(new StringBuffer().append(text).append("\n").toString());
            messageBox.scrollOffset = 0;
            statusLine.visible = false;
        } else {
            statusLine.setText(text);
            messageBox.visible = false;
        }
    }

    /**
     * Drops the logo (the loading image), then asks for garbage collection to free its memory.
     */
    private void releaseLoadingImage() {
        backgroundImage = null;
        assets.clearImage(GameAssets.IMG_LOGO);
        System.gc();
    }

    /**
     * Drops the title image together with the field that refers to it, so that collection can free
     * it.
     */
    public void unloadBackground() {
        backgroundImage = null;
        assets.clearImage(GameAssets.IMG_TITLE);
        System.gc();
    }

    public void ensureBackground() {
        if(backgroundImage == null) {
            backgroundImage = assets.getImage(GameAssets.IMG_TITLE);
        }
    }


    /**
     * Like ensureBackground, but applies the skin with setTheme before fetching, and only when the
     * image is missing.
     */
    public void ensureImage(int skin) {
        if(backgroundImage == null) {
            assets.setTheme(skin);
            backgroundImage = assets.getImage(GameAssets.IMG_TITLE);
        }
    }

    /**
     * Runs on the loader thread, before loading is cleared.
     */
    private void createPanels() {
        statusLine = new Widget(64, 0, assets);
        // x of -1 and width 130 carry the status line one pixel past each side of the 128 pixel
        // screen.
        statusLine.width = 130;
        statusLine.x = -1;
        statusLine.y = -1;
        // Both soft-key panels rest on y 161; the left one anchors at -1, and the right one is
        // laid out leftward from 129.
        leftButton = new SlidePanel(-1, 161, assets, null, false);
        leftButton.x = -1;
        rightButton = new SlidePanel(129, 161, assets, null, true);
        trainingSetup = new MenuGroup(game, this);
        resultPanel = new MatchPanel(game);
        worldTour = new GameScreen(game, this);
        about = new Banner(game);
        helpPanel = new OptionPanel(game, this);
        settingsPanel = new SettingsMenu(game, this);
        menuList = new OptionList(game, null);
        // Two rows tall less 2 pixels, with auto scroll off.
        messageBox = new TextPanel(64, 0, 128 + 2, GameAssets.rowHeight * 2 - 2, assets);
        messageBox.setAutoScroll(false);
        messageBox.y = -1;
    }
}
