package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Menu flow controller. state chooses which widget is painted and how keys are handled; each show
 * method sets state, labels and widget contents together. The names of the STATE constants do not
 * always match the screens they lead to.
 */
public class GameScreen {
    
    private tennis.ParticleField detailPanel;
    
    public  static final int STATE_IDLE = 0;
    public static final int STATE_MENU = 1;
    public static final int STATE_NAME_PROMPT = 2;
    public static final int STATE_COUNTRY_PROMPT = 3;
    public static final int STATE_MAIN_MENU = 4;
    public static final int STATE_RESULT_DETAIL = 5;
    public static final int STATE_HISTORY = 6;
    public static final int STATE_SCORE_LIST = 7;
    public static final int STATE_SETTINGS = 8;
    public  static final int STATE_CONFIRM = 9;
    public  static final int STATE_RANKING = 10;
    public  static final int STATE_STATUS = 11;
    public  static final int STATE_RESULT = 12;
    public static final int STATE_ERROR = 13;
    public  static final int STATE_CARD_DETAIL = 14;
    public static final int STATE_PROGRESS = 15;
    public static final int STATE_PROGRESS_DONE = 16;
    public static final int STATE_LANGUAGE = 17;
    
    public static final int STATE_GAME_OVER = 19;
    public static final int STATE_GREETING = 21;
    public static final int STATE_NAME_INPUT = 22;
    public static final int STATE_INTRO = 23;
    
    
    public int state  = STATE_IDLE;
    
    private GameScene screen;
    
    private TypeSelector choiceList;
    private OptionList optionPanel;
    private int selectedIndex  = 0;
    
    private TextEntry inputField;
    private ScoreList itemList;
    private ShimmerBar scoreBoard;
    private TextPanel textPanel;
    
    private ChoicePanel titleBox;
    private PlayerPanel infoBox;
    private PlayerPanel footerBox;
    
    private Slider progressPanel;
    
    private RankTable rankTable;
    
    private tennis.GameScreen game;
    
    private String chosenName;
    private String pendingName;
    private String inputValue  = "";
    
    
    /**
     * Indexes into the main-menu items. Some constants share a value, so only one of each pair can
     * be matched as a switch case.
     */
    private static final int MODE_FIRST = 0;
    private static final int MODE_SECOND = 0;
    private static final int MODE_THIRD = 1;
    private static final int MODE_FOURTH = 2;
    private static final int MODE_FIFTH = 3;
    private static final int MODE_SIXTH = 4;
    private static final int MODE_SEVENTH = 5;
    private static final int MODE_EIGHTH = 5;
    
    public GameScreen(tennis.GameScreen game, GameScene screen) {
        this.game = game;
        
        GameAssets res = game.assets;
        
        this.screen = screen;
        
        // Height left between the top and bottom bars, less 16, used as the limit for the list
        // widgets.
        int cy = (screen.leftButton.y - screen.statusLine.y - screen.statusLine.height) - 16;
        
        
        choiceList = new TypeSelector(64, 80, res, game.roster);
        
        inputField = new TextEntry(64, 80, res);
        optionPanel = new OptionList(game, null);
        itemList = new ScoreList(64, 80, cy, game);
        scoreBoard = new ShimmerBar(64, 154, game);
        textPanel = new TextPanel(64, 80, 116,45, game.assets);
        // The message panel scrolls by key, not automatically.
        textPanel.setAutoScroll(false);
                
        titleBox = new ChoicePanel(0, 0, game);
        infoBox = new  PlayerPanel(0, 0, game);
        footerBox = new  PlayerPanel(0, 0, game);
        
        rankTable = new RankTable(64, 80, cy, game);
        
        progressPanel = new Slider(64, 154, game);
    }
    
    public void paint(Graphics g) {
        switch (state) {
        case STATE_MENU:
            choiceList.paint(g);
            break;
        case STATE_NAME_PROMPT:
        case STATE_COUNTRY_PROMPT:
            inputField.paint(g);
            break;
        case STATE_MAIN_MENU:
            optionPanel.paint(g);
            break;
        case STATE_HISTORY:
            itemList.paint(g);
            break;
        case STATE_SCORE_LIST:
        case STATE_SETTINGS:
            itemList.paint(g);
            scoreBoard.paint(g);
            break;
        case STATE_CONFIRM:
        case STATE_LANGUAGE:
            textPanel.paint(g);
            break;
        case STATE_RANKING:
            titleBox.paint(g);
            break;
        case STATE_STATUS:
        case STATE_RESULT:
            rankTable.paint(g);
            break;
        case STATE_ERROR:
            if (detailPanel != null) {
                detailPanel.draw(g);
            }
            titleBox.paint(g);
            infoBox.paint(g);
            break;
            
        // Falls through, so the progress bar is drawn under the same three panels as the card
        // detail.
        case STATE_PROGRESS:
            progressPanel.paint(g);
        case STATE_CARD_DETAIL:
            titleBox.paint(g);
            infoBox.paint(g);
            footerBox.paint(g);
            
            break;
        case STATE_GAME_OVER:
            optionPanel.paint(g);
            break;
        case STATE_GREETING:
            inputField.paint(g);
            break;
        case STATE_NAME_INPUT:
            scoreBoard.paint(g);
            break;
        case STATE_INTRO:
            screen.settingsPanel.paint(g);
            break;
        }
    }

    public boolean handleInput(int key, int keyCode, int elapsedTime) {

        switch (state) {
        case STATE_MENU:
            // The 0x2000010 bit acts as back or cancel throughout. The mask 0x108 acts as confirm.
            if ((keyCode & 0x2000010) != 0) {
                state = STATE_IDLE;
                return true;
            }
            if (choiceList.handleInput(key, keyCode, elapsedTime)) {
                showNameEntry();
            }
            break;
        case STATE_NAME_PROMPT:
            if ((keyCode & 0x2000010) != 0) {
                showContinue();
                break;
            }
            if (inputField.handleInput(key, keyCode, elapsedTime)) {
                chosenName = inputField.text;
                showCountryEntry();
            }
            break;
        case STATE_COUNTRY_PROMPT:
            if ((keyCode & 0x2000010) != 0) {
                showNameEntry();
                break;
            }
            if (inputField.handleInput(key, keyCode, elapsedTime)) {
                pendingName = inputField.text;
                game.startNewGame(choiceList.current.playerIndex, chosenName, pendingName);
                
                // Once a new game starts, the main menu selection returns to the first item.
                selectedIndex = MODE_FIRST;
                showMainMenu();
            }
            break;
        case STATE_MAIN_MENU:
            if ((keyCode & 0x2000010) != 0) {
                state = STATE_IDLE;
                return true;
            }
            
            // Keys without the confirm bit only move the highlight.
            if ((keyCode & 0x108) != 0) {
            } else {
                optionPanel.moveSelection(key, keyCode, elapsedTime);
                break;
            }
            
            selectedIndex = optionPanel.selected;
            switch (selectedIndex) {
            case MODE_FIRST:
                // When a session is already running, the first item goes straight to the progress
                // screen instead of moving the bracket on.
                if (game.hasMatch(false)) {
                    showGameOver();
                    break;
                }
                // bracket.state decides which bracket screen comes next. States 0 and 5 begin a
                // new bracket.
                switch (game.session.state) {
                case 0:
                case 5:
                    game.session.start();
                    showIntro();
                    break;
                case 1:
                case 4:
                    showCardDetail();
                    break;
                case 2:
                    showStatus();
                    break;
                case 3:
                    // When nextRound returns false, the bracket table is shown. Otherwise the
                    // result panel is shown.
                    if (!game.session.nextRound()) {
                        showCardDetail();
                    } else {
                        showResult();
                    }
                    break;
                }
                break;
            case MODE_THIRD:
                showSettings();
                break;
            case MODE_FOURTH:
                showRanking();
                break;
            case MODE_FIFTH:
                showHistory();
                break;
            case MODE_SIXTH:
                showNameInput();
                break;
            case MODE_EIGHTH:
                showConfirm();
                break;
            }
            break;
        case STATE_HISTORY:
            if (itemList.handleInput(key, keyCode, elapsedTime)) {
                showMainMenu();
            }
            break;
        // Back closes the menu and then runs into the STATE_SCORE_LIST case below, which calls
        // showMainMenu again. The other branches always return, so they never reach it.
        case STATE_SCORE_LIST:
            if ((keyCode & 0x2000010) != 0) {
                game.remote.cancel();
                showMainMenu();
                // falls through: the settings handling below shows the main menu once more
            } else {
                switch (game.remote.state) {
                case 0:
                    // Menu state 0 means a selection is ready; it is stored in the roster before
                    // the list is shown.
                    game.roster.cachedRanking = game.remote.entries;
                    showScoreList();
                    return false;
                case 1:
                    showMessage(tennis.Strings.getString(1035));
                    return false;
                case 2:
                    scoreBoard.animate(elapsedTime);
                    return false;
                default:
                    return false;
                }
            }
        case STATE_SETTINGS:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
            } else {
                itemList.handleInput(key, keyCode, elapsedTime);
            }
            break;
        case STATE_CONFIRM:
        case STATE_LANGUAGE:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
            }
            break;
        case STATE_RANKING:
            if ((keyCode & 0x108) != 0) {
                showCardDetail();
                break;
            }
            break;
        case STATE_STATUS:
            if ((keyCode & 0x108) != 0) {
                // matchIndex -1 means there is no current match, so the table is resolved and
                // shown again instead of moving to the final panels.
                if (game.session.matchIndex != -1) {
                    showError();
                } else {
                    showStatus();
                }
            } else {
                rankTable.handleKeys(key, keyCode, elapsedTime);
            }
            break;
        case STATE_RESULT:
            if ((keyCode & 0x108) != 0) {
                if (!game.session.nextRound()) {
                    showCardDetail();
                } else {
                    showResult();
                }
            } else {
                rankTable.handleKeys(key, keyCode, elapsedTime);
            }
            break;
        case STATE_ERROR:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
            } else  if ((keyCode & 0x108) != 0) {
                showRanking();
            } else {
                if (detailPanel != null) detailPanel.update(elapsedTime);
            }
            break;
        case STATE_CARD_DETAIL:
            if ((keyCode & 0x108) != 0) {
                showGameOver();
            }
            break;
        case STATE_PROGRESS:
            // Once the bar is hidden, this state stops polling until it is left.
            if (!progressPanel.visible) break;
            // At 100 percent the bar is hidden, the state moves to PROGRESS_DONE and play begins.
            // Below that the bar follows the progress value.
            if (game.renderer.loadProgress >= 100) {
                progressPanel.visible = false;
                state = STATE_PROGRESS_DONE;
                game.startPlay();
            } else {
                progressPanel.setProgress(game.renderer.loadProgress);
            }
            break;
        case STATE_GAME_OVER:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
                break;
            }
            if ((keyCode & 0x108) != 0) {
                // Item 0 of the confirm list ends the game and returns true, handing control back
                // to the caller.
                if (optionPanel.selected == 0) {
                    game.reset();
                    state = STATE_IDLE;
                    return true;
                }
                showMainMenu();
            } else {
                optionPanel.moveSelection(key, keyCode, elapsedTime);
            }
            break;
        case STATE_GREETING:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
                break;
            }
            if (inputField.handleInput(key, keyCode, elapsedTime)) {
                inputValue = inputField.text;
                showGreeting();
            }
            
            break;
        case STATE_NAME_INPUT:
            if ((keyCode & 0x2000010) != 0) {
                game.remote.cancel();
                showMainMenu();
                break;
            }
            
            switch (game.remote.state) {
            case 0:
                showTextPage(tennis.Strings.getString(1028), tennis.Strings.getString(1038));
                break;
            case 1: {
                showMessage(tennis.Strings.getString(1035));
                break;
            }
            case 2:
                scoreBoard.animate(elapsedTime);
                break;
            }
            break;
        case STATE_INTRO:
            if ((keyCode & 0x2000010) != 0) {
                showMainMenu();
                break;
            }
            screen.settingsPanel.handleInput(key, keyCode, elapsedTime);
            break;
        }

        return false;
    }

    public void onFocusChanged(boolean focus) {
        if (focus) {
            switch (state) {
            case STATE_PROGRESS_DONE:
                // On regaining focus after play, the table is shown only when no session is still
                // active.
                if (game.hasMatch(false)) break;
                showStatus();
                break;
            default:
                showMainMenu();
                break;
            }
        } else {
            // Losing focus always falls back to the player type menu.
            showContinue();
        }
        
    }

    public void showMainMenu() {
        
        state = STATE_MAIN_MENU;
        
        screen.setMessage(tennis.Strings.getString(1), 1001, 1009);
        
        String[] labels = {
                game.hasMatch(false) ? tennis.Strings.getString(1000) : tennis.Strings.getString(1008),
                tennis.Strings.getString(1005),
                tennis.Strings.getString(1017),
                tennis.Strings.getString(1018),
                tennis.Strings.getString(1028),
                tennis.Strings.getString(1029),
        };
        
        optionPanel.setItems(labels);
        // Restores the last chosen item, since setItems replaces the list.
        optionPanel.selected = selectedIndex;
    }
    
    private void showSettings() {
        state = STATE_INTRO;
        
        screen.settingsPanel.syncFromGame();
        
        screen.setMessage(tennis.Strings.getString(1005), -1, 1009);
    }
    
    private void showRanking() {
        state = STATE_HISTORY;
        screen.setMessage(tennis.Strings.getString(1017), -1, 1009);
        
        itemList.setRows(game.roster.getRankingEntries());
        
    }
    
    private void showHistory() {
        state = STATE_SCORE_LIST;
        
        screen.setMessage(tennis.Strings.getString(1018), -1, 1043);
        scoreBoard.visible = true;
        itemList.setRows((Vector)null);
        game.remote.requestList();
    }
    
    private void showScoreList() {
        state = STATE_SETTINGS;
        
        screen.setMessage(tennis.Strings.getString(1018), -1, 1009);
        
        scoreBoard.visible = false;
        itemList.setRows(game.roster.cachedRanking);
    }
    
    private void showNameEntry() {
        state = STATE_NAME_PROMPT;
        
        screen.setMessage(tennis.Strings.getString(1019) + ":", 1004, 1009);
        inputField.setText(tennis.Strings.getString(1044));
        
        inputField.setInputMode(1);
        inputField.setLimits(0, 14);
        
        inputField.focused = true;
    }
    
    private void showContinue() {
        state = STATE_MENU;
        
        screen.setMessage(tennis.Strings.getString(1020) + ":", 1001, 1009);
        
        
        choiceList.reset();
        choiceList.focused = true;
    }
    
    private void showCountryEntry() {
        state = STATE_COUNTRY_PROMPT;
        
        screen.setMessage(tennis.Strings.getString(1021) + ":", 1004, 1009);
        
        // Country entry is limited to three letters and starts with a default code.
        inputField.setText("USA");
        inputField.setInputMode(1);
        inputField.setLimits(0, 3);
        
        inputField.focused = true;
    }
    
    
    private void showMessage(String text) {
        state = STATE_CONFIRM;
        
        screen.setMessage(tennis.Strings.getString(1022), -1, 1009);
        
        textPanel.setText(text);
    }
    
    private void showTextPage(String title, String text) {
        state = STATE_LANGUAGE;
        
        screen.setMessage(null, -1, 1009);
        
        screen.appendMessage(title);
        
        textPanel.setText(text);
    }
    
    private void showIntro() {
        
        state = STATE_RANKING;
        
        screen.setMessage(tennis.Strings.getString(8), 1004, -1);
        
        titleBox.setSelected(game.session.stage);
        
        // Centred on a 128 by 160 screen, the size used throughout this class.
        titleBox.x = (128 - titleBox.width) / 2;
        titleBox.y = (160 - titleBox.height) / 2;
    }
    
    private void showCardDetail() {
        
        state = STATE_STATUS;
        
        rankTable.setModel(game.session);
        
        screen.setMessage(null, 1004, -1);
        screen.appendMessage(game.session.getRoundName());
        
    }
    
    private void showStatus() {
        
        state = STATE_RESULT;
        
        game.session.resolveMatches();
        
        rankTable.setModel(game.session);
        
        screen.setMessage(null, 1004, -1);
        screen.appendMessage(game.session.getRoundName());
    }
    
    private void showResult() {
        
        state = STATE_ERROR;
        
        titleBox.setSelected(game.session.stage);
        
        infoBox.setPlayer(game.session.players[0].playerIndex, true);
        
        // Title and player panel are stacked with a 4-pixel gap, and the pair is centred
        // vertically.
        int totalH = titleBox.height + 4 + infoBox.height;
        
        titleBox.x = (128 - titleBox.width) / 2;
        titleBox.y = (160 - totalH) / 2;
        
        infoBox.x = (128 - infoBox.width) / 2;
        infoBox.y = titleBox.y + titleBox.height + 4;
        
        // In career mode a particle effect runs on the result screen and the win track plays.
        // Otherwise track 0 plays and no particles run.
        if (game.session.players[0].careerMode) {
            detailPanel = new tennis.ParticleField();
            game.sound.playTrack(4);
        } else {
            detailPanel = null;
            game.sound.playTrack(0);
        }
        
        screen.setMessage(tennis.Strings.getString(1023) + ":", 1017, 1009);
    }
    
    private void showError() {
        
        state = STATE_CARD_DETAIL;
        
        screen.setMessage(null, 1004, -1);
        
        layoutFooter();
        
    }
    
    /**
     * Shows the final panels above a progress bar, clears the keys and loads the bracket match. The bar is then
     * driven from handleInput.
     */
    private void showGameOver() {
        
        state = STATE_PROGRESS;
        
        screen.setMessage(null, -1, -1);
        
        layoutFooter();
        
        progressPanel.reset();
        
        game.clearState();
        
        game.startBracketMatch();
        
        screen.unloadBackground();
        
    }
    
    /**
     * Centres the leader panel, puts the title 4 pixels above it and the runner-up 4 pixels below.
     */
    private void layoutFooter() {
        
        infoBox.setPlayer(game.session.leaderId, true);
        
        infoBox.x = (128 - infoBox.width) / 2;
        infoBox.y = (160 - infoBox.height) / 2;
        
        titleBox.setSelected(game.session.stage);
        titleBox.x = (128 - titleBox.width) / 2;
        titleBox.y = infoBox.y - 4 - titleBox.height;
        
        footerBox.setPlayer(game.session.runnerUpId, false);
        footerBox.x = (128 - footerBox.width) / 2;
        footerBox.y = infoBox.y + infoBox.height + 4;
    }
    
    private void showConfirm() {
        state = STATE_GAME_OVER;
        
        String[] items = {  tennis.Strings.getString(1033), tennis.Strings.getString(1034) };
        optionPanel.setItems(items);
        optionPanel.selected = 0;
        
        screen.setMessage(null, 1042, 1009);
        screen.appendMessage(tennis.Strings.getString(1036));
    }
    
    private void showNameInput() {
        state = STATE_GREETING;
        
        inputField.setText(inputValue);
        inputField.setInputMode(1);
        inputField.setLimits(0, 32);
        inputField.focused = true;
        
        screen.setMessage(tennis.Strings.getString(1031) + ":", 1004, 1009);
    }
    
    private void showGreeting() {
        state = STATE_NAME_INPUT;
        
        screen.setMessage(null, -1, 1043);
        screen.appendMessage(tennis.Strings.getString(1037));
        
        scoreBoard.visible = true;
        game.remote.requestMatch(inputValue);
    }
}
