/*
 * Drives the career menus as a state machine over the int field state. paint draws only the
 * widgets that belong to the current state. handleInput reads key bits for that state and calls
 * one of the private show methods, and each show method sets state, the screen's title and
 * soft-key labels, and the widget contents together. Player creation runs the type, name and
 * country prompts, starts a game and opens the main menu, whose items lead to bracket screens,
 * rankings, settings, a remote request or a delete confirmation. Remote requests and match loading
 * are polled: each handleInput call in a waiting state reads game.remote.state or the renderer's
 * load progress.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import tennis.Strings;

/**
 * Menu flow controller. state chooses which widget is painted and how keys are handled; each show
 * method sets state, labels and widget contents together.
 */
public class GameScreen {
    
    /**
     * Set only by showWinner: a new field in career mode, null otherwise. paint and handleInput
     * check for null before using it.
     */
    private tennis.ParticleField fireworks;
    
    public  static final int STATE_IDLE = 0;
    public static final int STATE_PLAYER_TYPE = 1;
    public static final int STATE_NAME_PROMPT = 2;
    public static final int STATE_COUNTRY_PROMPT = 3;
    public static final int STATE_MAIN_MENU = 4;
    public static final int STATE_RESULT_DETAIL = 5;
    public static final int STATE_RANKING = 6;
    public static final int STATE_GLOBAL_WAIT = 7;
    public static final int STATE_GLOBAL_RANKING = 8;
    public  static final int STATE_MESSAGE = 9;
    public  static final int STATE_INTRO = 10;
    public  static final int STATE_BRACKET = 11;
    public  static final int STATE_ROUND_RESULTS = 12;
    public static final int STATE_WINNER = 13;
    public  static final int STATE_MATCH_CARD = 14;
    public static final int STATE_MATCH_LOADING = 15;
    public static final int STATE_MATCH_PLAY = 16;
    public static final int STATE_TEXT_PAGE = 17;
    
    public static final int STATE_DELETE_CONFIRM = 19;
    public static final int STATE_ADDRESS_INPUT = 21;
    public static final int STATE_SENDING = 22;
    public static final int STATE_SETTINGS = 23;
    
    
    /**
     * Public and written directly by handleInput for STATE_IDLE and STATE_MATCH_PLAY; every other
     * change goes through a show method. STATE_IDLE and STATE_MATCH_PLAY have no case in paint, so
     * nothing is drawn in them.
     */
    public int state  = STATE_IDLE;
    
    private GameScene screen;
    
    private TypeSelector typeSelector;
    private OptionList menuList;
    /**
     * Remembers the main-menu cursor between visits. showMainMenu copies it back into menuList,
     * and handleInput updates it on each confirm.
     */
    private int selectedIndex  = 0;
    
    private TextEntry textEntry;
    private ScoreList rankingList;
    private ShimmerBar waitBar;
    private TextPanel textPanel;
    
    private ChoicePanel stageBox;
    private PlayerPanel playerBox;
    private PlayerPanel opponentBox;
    
    private Slider loadingBar;
    
    private RankTable bracketTable;
    
    private tennis.GameScreen game;
    
    private String playerName;
    private String country;
    /**
     * Keeps the last friend address entered, so showAddressInput can prefill it on the next visit.
     */
    private String address  = "";
    
    
    /** Indexes into the main-menu items. */
    private static final int ITEM_PLAY = 0;
    private static final int ITEM_OPTIONS = 1;
    private static final int ITEM_RANKING = 2;
    private static final int ITEM_GLOBAL_RANKING = 3;
    private static final int ITEM_TELL_A_FRIEND = 4;
    private static final int ITEM_DELETE_CAREER = 5;
    
    public GameScreen(tennis.GameScreen game, GameScene screen) {
        this.game = game;
        
        GameAssets res = game.assets;
        
        this.screen = screen;
        
        // Vertical room between the bottom of the status line and the left soft button, less 16
        // pixels. It becomes the maximum height for the ranking list and the bracket table.
        int cy = (screen.leftButton.y - screen.statusLine.y - screen.statusLine.height) - 16;
        
        
        // All widgets are built once here and reused. The one TextEntry serves the name, country
        // and address prompts, and menuList serves both the main menu and the delete confirmation.
        typeSelector = new TypeSelector(64, 80, res, game.roster);
        
        textEntry = new TextEntry(64, 80, res);
        menuList = new OptionList(game, null);
        rankingList = new ScoreList(64, 80, cy, game);
        waitBar = new ShimmerBar(64, 154, game);
        textPanel = new TextPanel(64, 80, 116,45, game.assets);
        textPanel.setAutoScroll(false);
                
        stageBox = new ChoicePanel(0, 0, game);
        playerBox = new  PlayerPanel(0, 0, game);
        opponentBox = new  PlayerPanel(0, 0, game);
        
        bracketTable = new RankTable(64, 80, cy, game);
        
        loadingBar = new Slider(64, 154, game);
    }
    
    /**
     * Draws only the widgets of the current state. States without a case, such as STATE_IDLE and
     * STATE_MATCH_PLAY, draw nothing here.
     */
    public void paint(Graphics g) {
        switch (state) {
        case STATE_PLAYER_TYPE:
            typeSelector.paint(g);
            break;
        case STATE_NAME_PROMPT:
        case STATE_COUNTRY_PROMPT:
            textEntry.paint(g);
            break;
        case STATE_MAIN_MENU:
            menuList.paint(g);
            break;
        case STATE_RANKING:
            rankingList.paint(g);
            break;
        case STATE_GLOBAL_WAIT:
        case STATE_GLOBAL_RANKING:
            rankingList.paint(g);
            waitBar.paint(g);
            break;
        case STATE_MESSAGE:
        case STATE_TEXT_PAGE:
            textPanel.paint(g);
            break;
        case STATE_INTRO:
            stageBox.paint(g);
            break;
        case STATE_BRACKET:
        case STATE_ROUND_RESULTS:
            bracketTable.paint(g);
            break;
        case STATE_WINNER:
            if (fireworks != null) {
                fireworks.draw(g);
            }
            stageBox.paint(g);
            playerBox.paint(g);
            break;
            
        // Falls through, so the progress bar is drawn under the same three panels as the match
        // card.
        case STATE_MATCH_LOADING:
            loadingBar.paint(g);
        case STATE_MATCH_CARD:
            stageBox.paint(g);
            playerBox.paint(g);
            opponentBox.paint(g);
            
            break;
        case STATE_DELETE_CONFIRM:
            menuList.paint(g);
            break;
        case STATE_ADDRESS_INPUT:
            textEntry.paint(g);
            break;
        case STATE_SENDING:
            waitBar.paint(g);
            break;
        case STATE_SETTINGS:
            screen.settingsPanel.paint(g);
            break;
        }
    }

    /**
     * Returns true only on the three paths that set state to STATE_IDLE: leaving the type
     * selector, leaving the main menu, and confirming a career deletion. All other paths return
     * false.
     */
    public boolean handleInput(int key, int keyCode, int elapsedTime) {

        switch (state) {
        case STATE_PLAYER_TYPE:
            // Any bit of 0x2000010 in keyCode leaves the type selector. In the later states the
            // same mask steps back one screen or returns to the main menu.
            if ((keyCode & 0x2000010) != 0) {
                state = STATE_IDLE;
                return true;
            }
            // The selector reports true once a type is confirmed, and only then does the name
            // prompt open.
            if (typeSelector.handleInput(key, keyCode, elapsedTime)) {
                showNameEntry();
            }
            break;
        case STATE_NAME_PROMPT:
            if ((keyCode & 0x2000010) != 0) {
                showPlayerTypes();
                break;
            }
            if (textEntry.handleInput(key, keyCode, elapsedTime)) {
                // The finished name is saved here because the same textEntry is overwritten with
                // the country prompt right after.
                playerName = textEntry.text;
                showCountryEntry();
            }
            break;
        case STATE_COUNTRY_PROMPT:
            if ((keyCode & 0x2000010) != 0) {
                showNameEntry();
                break;
            }
            if (textEntry.handleInput(key, keyCode, elapsedTime)) {
                country = textEntry.text;
                // The type selector still holds the confirmed type, so its playerIndex is read
                // only now, together with the saved name and the country. The menu cursor then
                // goes back to the first item.
                game.startNewGame(typeSelector.current.playerIndex, playerName, country);
                
                selectedIndex = ITEM_PLAY;
                showMainMenu();
            }
            break;
        case STATE_MAIN_MENU:
            if ((keyCode & 0x2000010) != 0) {
                state = STATE_IDLE;
                return true;
            }
            
            // Without any bit of 0x108, the key only moves the menu cursor. With one, the
            // highlighted item is carried out below.
            if ((keyCode & 0x108) != 0) {
            } else {
                menuList.moveSelection(key, keyCode, elapsedTime);
                break;
            }
            
            // The ITEM_ constants must match the label order built in showMainMenu.
            selectedIndex = menuList.selected;
            switch (selectedIndex) {
            case ITEM_PLAY:
                // When a session is already running, the first item goes straight to the match
                // loading instead of moving the bracket on.
                if (game.hasMatch(false)) {
                    showMatchLoading();
                    break;
                }
                // The bracket's state decides which bracket screen comes next. An idle or finished
                // bracket begins a new one.
                switch (game.session.state) {
                case tennis.Bracket.STATE_IDLE:
                case tennis.Bracket.STATE_FINISHED:
                    game.session.start();
                    showIntro();
                    break;
                case tennis.Bracket.STATE_PICKING:
                case tennis.Bracket.STATE_ADVANCING:
                    showBracket();
                    break;
                case tennis.Bracket.STATE_PLAYED:
                    showRoundResults();
                    break;
                case tennis.Bracket.STATE_ROUND_DONE:
                    // A true result from nextRound leads to the winner screen. A false result
                    // shows the bracket for the new round.
                    if (!game.session.nextRound()) {
                        showBracket();
                    } else {
                        showWinner();
                    }
                    break;
                }
                break;
            case ITEM_OPTIONS:
                showSettings();
                break;
            case ITEM_RANKING:
                showRanking();
                break;
            case ITEM_GLOBAL_RANKING:
                showGlobalRanking();
                break;
            case ITEM_TELL_A_FRIEND:
                showAddressInput();
                break;
            case ITEM_DELETE_CAREER:
                showDeleteConfirm();
                break;
            }
            break;
        case STATE_RANKING:
            // The ranking list reports true when it wants to close, and that returns to the menu.
            if (rankingList.handleInput(key, keyCode, elapsedTime)) {
                showMainMenu();
            }
            break;
        // Back closes the menu and then runs into the STATE_GLOBAL_RANKING case below, which calls
        // showMainMenu again. The other branches always return, so they never reach it.
        case STATE_GLOBAL_WAIT:
            if ((keyCode & 0x2000010) != 0) {
                game.remote.cancel();
                showMainMenu();
                // falls through: the global ranking handling below shows the main menu once more
            } else {
                switch (game.remote.state) {
                case tennis.RemoteRequest.STATE_DONE:
                    // The answered list is stored in the roster before it is shown.
                    game.roster.cachedRanking = game.remote.entries;
                    showGlobalList();
                    return false;
                case tennis.RemoteRequest.STATE_FAILED:
                    showMessage(Strings.getString(Strings.STR_CONNECTION_ERROR));
                    return false;
                case tennis.RemoteRequest.STATE_WAITING:
                    waitBar.animate(elapsedTime);
                    return false;
                default:
                    return false;
                }
            }
        case STATE_GLOBAL_RANKING:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
            } else {
                rankingList.handleInput(key, keyCode, elapsedTime);
            }
            break;
        case STATE_MESSAGE:
        case STATE_TEXT_PAGE:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
            }
            break;
        case STATE_INTRO:
            if ((keyCode & 0x108) != 0) {
                showBracket();
                break;
            }
            break;
        case STATE_BRACKET:
            if ((keyCode & 0x108) != 0) {
                // matchIndex of -1 means the bracket has no match to play this round, so the
                // results of the round are resolved and shown at once.
                if (game.session.matchIndex != -1) {
                    showMatchCard();
                } else {
                    showRoundResults();
                }
            } else {
                bracketTable.handleKeys(key, keyCode, elapsedTime);
            }
            break;
        case STATE_ROUND_RESULTS:
            if ((keyCode & 0x108) != 0) {
                // Same choice as the STATE_ROUND_DONE branch of the main menu: a true result from
                // nextRound ends in the winner screen.
                if (!game.session.nextRound()) {
                    showBracket();
                } else {
                    showWinner();
                }
            } else {
                bracketTable.handleKeys(key, keyCode, elapsedTime);
            }
            break;
        case STATE_WINNER:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
            } else  if ((keyCode & 0x108) != 0) {
                showRanking();
            } else {
                // Without a key, each call advances the particles by the elapsed time.
                if (fireworks != null) fireworks.update(elapsedTime);
            }
            break;
        case STATE_MATCH_CARD:
            if ((keyCode & 0x108) != 0) {
                showMatchLoading();
            }
            break;
        case STATE_MATCH_LOADING:
            // Once the bar has been hidden, later calls in this state do nothing.
            if (!loadingBar.visible) break;
            // At 100 percent the bar is hidden, the state moves to STATE_MATCH_PLAY and play
            // begins. Below that the bar follows the progress value.
            if (game.renderer.loadProgress >= 100) {
                loadingBar.visible = false;
                state = STATE_MATCH_PLAY;
                game.startPlay();
            } else {
                loadingBar.setProgress(game.renderer.loadProgress);
            }
            break;
        case STATE_DELETE_CONFIRM:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
                break;
            }
            if ((keyCode & 0x108) != 0) {
                // showDeleteConfirm puts Yes at index 0, so only that choice resets the game. Any
                // other choice returns to the menu.
                if (menuList.selected == 0) {
                    game.reset();
                    state = STATE_IDLE;
                    return true;
                }
                showMainMenu();
            } else {
                menuList.moveSelection(key, keyCode, elapsedTime);
            }
            break;
        case STATE_ADDRESS_INPUT:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
                break;
            }
            if (textEntry.handleInput(key, keyCode, elapsedTime)) {
                // Stored before sending so that showSending and the next visit to the address
                // prompt both use it.
                address = textEntry.text;
                showSending();
            }
            
            break;
        case STATE_SENDING:
            if ((keyCode & 0x2000010) != 0) {
                game.remote.cancel();
                showMainMenu();
                break;
            }
            
            // Polled on every call until the request is done or has failed; while it waits, only
            // the wait bar animates.
            switch (game.remote.state) {
            case tennis.RemoteRequest.STATE_DONE:
                showTextPage(Strings.getString(Strings.STR_TELL_FRIEND),
                        Strings.getString(Strings.STR_MESSAGE_SENT));
                break;
            case tennis.RemoteRequest.STATE_FAILED: {
                showMessage(Strings.getString(Strings.STR_CONNECTION_ERROR));
                break;
            }
            case tennis.RemoteRequest.STATE_WAITING:
                waitBar.animate(elapsedTime);
                break;
            }
            break;
        case STATE_SETTINGS:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
                break;
            }
            // All other keys go to the settings panel, which screen owns. showSettings loaded it
            // with syncFromGame before.
            screen.settingsPanel.handleInput(key, keyCode, elapsedTime);
            break;
        }

        return false;
    }

    /**
     * When focus returns during play, play goes on only if hasMatch(false) still reports a match;
     * otherwise the round results are resolved and shown. Any other state falls back to the main
     * menu. Losing focus resets to the type selector.
     */
    public void onFocusChanged(boolean focus) {
        if (focus) {
            switch (state) {
            case STATE_MATCH_PLAY:
                if (game.hasMatch(false)) break;
                showRoundResults();
                break;
            default:
                showMainMenu();
                break;
            }
        } else {
            showPlayerTypes();
        }
        
    }

    /**
     * Also rebuilds the items each time, because showDeleteConfirm replaces them with Yes and No.
     */
    public void showMainMenu() {
        
        state = STATE_MAIN_MENU;
        
        screen.setMessage(Strings.getString(Strings.WORLD_TOUR_MENU), Strings.STR_SELECT,
                Strings.STR_BACK);
        
        // The order must follow ITEM_PLAY to ITEM_DELETE_CAREER. The first label reads resume
        // instead of play while hasMatch(false) is true, and that matches the ITEM_PLAY branch,
        // which goes straight to loading.
        String[] labels = {
                game.hasMatch(false) ? Strings.getString(Strings.STR_RESUME_MATCH)
                        : Strings.getString(Strings.STR_PLAY),
                Strings.getString(Strings.STR_OPTIONS),
                Strings.getString(Strings.STR_RANKING),
                Strings.getString(Strings.STR_GLOBAL_RANKING),
                Strings.getString(Strings.STR_TELL_FRIEND),
                Strings.getString(Strings.STR_DELETE_CAREER),
        };
        
        menuList.setItems(labels);
        // Restores the cursor that was saved when the last item was confirmed.
        menuList.selected = selectedIndex;
    }
    
    private void showSettings() {
        state = STATE_SETTINGS;
        
        // Loads the panel from the game's current values before it is shown, so it does not show
        // stale settings.
        screen.settingsPanel.syncFromGame();
        
        screen.setMessage(Strings.getString(Strings.STR_OPTIONS), -1, Strings.STR_BACK);
    }
    
    private void showRanking() {
        state = STATE_RANKING;
        screen.setMessage(Strings.getString(Strings.STR_RANKING), -1, Strings.STR_BACK);
        
        rankingList.setRows(game.roster.getRankingEntries());
        
    }
    
    private void showGlobalRanking() {
        state = STATE_GLOBAL_WAIT;
        
        screen.setMessage(Strings.getString(Strings.STR_GLOBAL_RANKING), -1, Strings.STR_CANCEL);
        waitBar.visible = true;
        // Empties the list so that no earlier rows show while the request is pending. Rows arrive
        // later through showGlobalList.
        rankingList.setRows((Vector)null);
        // Starts the request. handleInput in STATE_GLOBAL_WAIT polls game.remote.state for the
        // result.
        game.remote.requestList();
    }
    
    private void showGlobalList() {
        state = STATE_GLOBAL_RANKING;
        
        screen.setMessage(Strings.getString(Strings.STR_GLOBAL_RANKING), -1, Strings.STR_BACK);
        
        waitBar.visible = false;
        // Reads the entries that handleInput copied into the roster when the request finished.
        rankingList.setRows(game.roster.cachedRanking);
    }
    
    private void showNameEntry() {
        state = STATE_NAME_PROMPT;
        
        screen.setMessage(Strings.getString(Strings.STR_ENTER_NAME) + ":", Strings.STR_CONTINUE,
                Strings.STR_BACK);
        // Each prompt sets text, input mode and limits again, because textEntry still holds
        // whatever the previous prompt left in it.
        textEntry.setText(Strings.getString(Strings.STR_NAME));
        
        textEntry.setInputMode(1);
        textEntry.setLimits(0, 14);
        
        textEntry.focused = true;
    }
    
    private void showPlayerTypes() {
        state = STATE_PLAYER_TYPE;
        
        screen.setMessage(Strings.getString(Strings.STR_CHOOSE_CHARACTER) + ":", Strings.STR_SELECT,
                Strings.STR_BACK);
        
        
        typeSelector.reset();
        typeSelector.focused = true;
    }
    
    private void showCountryEntry() {
        state = STATE_COUNTRY_PROMPT;
        
        screen.setMessage(Strings.getString(Strings.STR_ENTER_COUNTRY) + ":", Strings.STR_CONTINUE,
                Strings.STR_BACK);
        
        textEntry.setText("USA");
        textEntry.setInputMode(1);
        textEntry.setLimits(0, 3);
        
        textEntry.focused = true;
    }
    
    
    private void showMessage(String text) {
        state = STATE_MESSAGE;
        
        // The title is always the error string; the body text is passed in, such as the connection
        // error.
        screen.setMessage(Strings.getString(Strings.STR_ERROR), -1, Strings.STR_BACK);
        
        textPanel.setText(text);
    }
    
    private void showTextPage(String title, String text) {
        state = STATE_TEXT_PAGE;
        
        screen.setMessage(null, -1, Strings.STR_BACK);
        
        // The title is added through appendMessage after the message is cleared with null, not
        // passed to setMessage.
        screen.appendMessage(title);
        
        textPanel.setText(text);
    }
    
    private void showIntro() {
        
        state = STATE_INTRO;
        
        screen.setMessage(Strings.getString(8), Strings.STR_CONTINUE, -1);
        
        stageBox.setSelected(game.session.stage);
        
        // Centres the stage panel in a 128 by 160 area: a panel 100 wide and 40 tall lands at x
        // 14, y 60.
        stageBox.x = (128 - stageBox.width) / 2;
        stageBox.y = (160 - stageBox.height) / 2;
    }
    
    private void showBracket() {
        
        state = STATE_BRACKET;
        
        bracketTable.setModel(game.session);
        
        screen.setMessage(null, Strings.STR_CONTINUE, -1);
        screen.appendMessage(game.session.getRoundName());
        
    }
    
    private void showRoundResults() {
        
        state = STATE_ROUND_RESULTS;
        
        game.session.resolveMatches();
        
        bracketTable.setModel(game.session);
        
        screen.setMessage(null, Strings.STR_CONTINUE, -1);
        screen.appendMessage(game.session.getRoundName());
    }
    
    private void showWinner() {
        
        state = STATE_WINNER;
        
        stageBox.setSelected(game.session.stage);
        
        // The player at slot 0 of the session is shown as the winner.
        playerBox.setPlayer(game.session.players[0].playerIndex, true);
        
        // The stage panel, a 4-pixel gap and the winner panel are centred as one block. With
        // heights of 40 and 60, totalH is 104, the stage goes to y 28 and the player to y 72.
        int totalH = stageBox.height + 4 + playerBox.height;
        
        stageBox.x = (128 - stageBox.width) / 2;
        stageBox.y = (160 - totalH) / 2;
        
        playerBox.x = (128 - playerBox.width) / 2;
        playerBox.y = stageBox.y + stageBox.height + 4;
        
        // In career mode a particle effect runs on the result screen and the win track plays.
        // Otherwise track 0 plays and no particles run.
        if (game.session.players[0].careerMode) {
            fireworks = new tennis.ParticleField();
            game.sound.playTrack(4);
        } else {
            fireworks = null;
            game.sound.playTrack(0);
        }
        
        screen.setMessage(Strings.getString(Strings.STR_WINNER) + ":", Strings.STR_RANKING,
                Strings.STR_BACK);
    }
    
    private void showMatchCard() {
        
        state = STATE_MATCH_CARD;
        
        screen.setMessage(null, Strings.STR_CONTINUE, -1);
        
        // Shares its layout with the loading screen, which draws the same three panels.
        layoutMatchCard();
        
    }
    
    /**
     * Shows the final panels above a progress bar, clears the keys and loads the bracket match. The bar is then
     * driven from handleInput.
     */
    private void showMatchLoading() {
        
        state = STATE_MATCH_LOADING;
        
        screen.setMessage(null, -1, -1);
        
        layoutMatchCard();
        
        loadingBar.reset();
        
        game.clearState();
        
        game.startBracketMatch();
        
        screen.unloadBackground();
        
    }
    
    /**
     * Centres the career player's panel, puts the stage 4 pixels above it and the opponent 4 pixels
     * below.
     */
    private void layoutMatchCard() {
        
        // Example: a player panel 50 tall is placed at y 55. A stage panel 30 tall then sits at y
        // 21, and the opponent goes to y 55 + 50 + 4 = 109.
        playerBox.setPlayer(game.session.careerId, true);
        
        playerBox.x = (128 - playerBox.width) / 2;
        playerBox.y = (160 - playerBox.height) / 2;
        
        stageBox.setSelected(game.session.stage);
        stageBox.x = (128 - stageBox.width) / 2;
        stageBox.y = playerBox.y - 4 - stageBox.height;
        
        opponentBox.setPlayer(game.session.opponentId, false);
        opponentBox.x = (128 - opponentBox.width) / 2;
        opponentBox.y = playerBox.y + playerBox.height + 4;
    }
    
    private void showDeleteConfirm() {
        state = STATE_DELETE_CONFIRM;
        
        // Yes must stay at index 0, since handleInput treats selection 0 as confirming the
        // deletion.
        String[] items = {  Strings.getString(Strings.STR_YES), Strings.getString(Strings.STR_NO) };
        menuList.setItems(items);
        menuList.selected = 0;
        
        screen.setMessage(null, Strings.STR_CONFIRM, Strings.STR_BACK);
        screen.appendMessage(Strings.getString(Strings.STR_ARE_YOU_SURE));
    }
    
    private void showAddressInput() {
        state = STATE_ADDRESS_INPUT;
        
        // Starts from the last address used; on the first visit it is the empty string.
        textEntry.setText(address);
        textEntry.setInputMode(1);
        textEntry.setLimits(0, 32);
        textEntry.focused = true;
        
        screen.setMessage(Strings.getString(Strings.STR_ENTER_FRIEND_EMAIL) + ":",
                Strings.STR_CONTINUE, Strings.STR_BACK);
    }
    
    private void showSending() {
        state = STATE_SENDING;
        
        screen.setMessage(null, -1, Strings.STR_CANCEL);
        screen.appendMessage(Strings.getString(Strings.STR_SENDING));
        
        waitBar.visible = true;
        // Sends the request; handleInput in STATE_SENDING polls its result.
        game.remote.tellFriend(address);
    }
}
