package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import app.ui.GameAssets;
import media.AudioManager;
import media.SpriteRenderer;
import net.client.NetworkClient;

/**
 * Top-level Tennis game controller.
 * <p>
 * Owns the game loop thread and the long-lived subsystems (ranking table,
 * ball physics, renderer, score panel, sound, storage), dispatches match
 * events to them, and saves and restores the game state.
 */
public class TennisGame {

    /** Device platform string. */
    public static final String PLATFORM = System.getProperty("microedition.platform");

    /** Initial value of {@link #gamesPerSet}. */
    public static final int DEFAULT_GAMES_PER_SET = 6;

    public static final int MODE_SINGLE = 2;
    public static final int MODE_DOUBLE = 1;
    public static final int MODE_PRACTICE = 3;
    public static final int MODE_ONLINE = 5;

    /** Language index; saved with the game and applied on load. */
    public static int language = 0;

    public int gamesPerSet = DEFAULT_GAMES_PER_SET;

    public int setsPerMatch = 1;

    /** Court stage passed to the training match. */
    public int trainingStage = 0;

    /** Roster index of the career player. */
    public int playerSlot = 0;

    /** Roster index of the opponent, never equal to {@link #playerSlot}. */
    public int opponentSlot = 1;

    public int volume = 0;

    public int skin = 18;

    /** Cleared by startPlay; checked when the loop is stopped. */
    public boolean menusActive = true;

    /** Game loop thread — null until {@link #startThread()} is called. */
    public GameLoop thread = null;

    /** Player roster. */
    public RankingTable roster;

    /** Ball physics + court collision solver. */
    public BallPhysics physics;

    protected Point trainingMatch = null;
    protected Point bracketMatch = null;

    /** The match currently being played. */
    public Point currentMatch = null;

    public GameAssets assets;

    /** Career bracket; null when no career is in progress. */
    public Bracket session = null;

    /** Supplies the key flags read by {@link #updateFlags()}. */
    public SpriteRenderer canvas;

    public Renderer renderer;

    /** HUD messages and scoring labels. */
    protected ScorePanel messages;

    public RemoteRequest remote = null;

    /** Persistent store. */
    public SaveStore store = null;

    public AudioManager sound = null;

    /** Flags set on this frame that were not set on the previous one. */
    public int changedFlags;

    // Flags seen on the previous frame.
    public int oldFlags;

    public TennisGame() {
        assets = new GameAssets();
        GameAssets.instance = assets;
        canvas = new SpriteRenderer(this);
    }

    /** One-time subsystem initialisation. */
    public void init() {
        remote = new RemoteRequest(this);
        store = new SaveStore(this);
        roster = new RankingTable();
        physics = new BallPhysics(this);
        sound = new AudioManager(this);
        renderer = new Renderer(this);
        messages = new ScorePanel(this);
    }

    /** Opens the persistent store. */
    public void openStorage() {
        store.open();
    }

    /** Closes storage and resets audio. */
    public void release() {
        store.close();
        sound.reset();
    }

    /** Starts a new game loop thread, stopping any previous one. */
    protected void startThread() {
        try {
            // The old loop is told to stop, and the new one is created under the lock so two
            // callers cannot both keep a live thread.
            synchronized (this) {
                if (thread != null) {
                    thread.stopRequested = true;
                }
                thread = new GameLoop(this);
            }
            thread.start();
        } catch (Exception e) {
            // ignored
        }
    }

    /** Signals the current game thread to stop and drops its reference. */
    protected void stopThread() {
        if (thread != null) {
            thread.stopRequested = true;
            thread = null;
        }
    }

    /** Reports where the ball touched the ground to the current match. */
    public void ballLanded(int x, int y) {
        // Track 6 plays only while the rally is on.
        if (currentMatch.state == Point.STATE_RALLY) {
            sound.playTrack(6);
        }
        // The match turns the landing spot into an event code, which is dispatched like any other.
        handleEvent(currentMatch.ballLanded(x, y));
    }

    /** Reports a net hit to the current match. */
    public void netHit() {
        currentMatch.markNetHit();
    }

    /** Dispatches a match event code. */
    public void handleEvent(int event) {
        switch (event) {
        case Point.NO_EVENT:
            break;

        case Point.NEW_SERVE:
            // Hint to collect garbage before the score panel is rebuilt.
            System.gc();
            messages.setPlayers(
                    roster.players[currentMatch.leftSide.side],
                    roster.players[currentMatch.rightSide.side],
                    currentMatch.leftSide.score,
                    currentMatch.rightSide.score);
            // A result held back while the panel refreshed is shown quietly now, then cleared so
            // it is not shown twice.
            if (currentMatch.pendingResult != 0) {
                showResult(currentMatch.pendingResult, true);
                currentMatch.pendingResult = 0;
            }
            break;

        case Point.TOSS:
            messages.reset();
            break;

        case Point.MATCH_WON:
            if (currentMatch.pendingResult != 0) {
                showResult(currentMatch.pendingResult, true);
                currentMatch.pendingResult = 0;
            }
            break;

        case Point.MATCH_OVER:
            // The game is saved before the follow-on hook, which depends on whether the main match
            // or the bracket match finished.
            store.save();
            if (currentMatch.isTraining) {
                onTrainingMatchOver();
            } else {
                onBracketMatchOver();
            }
            break;

        case Point.HIT:
            sound.playTrack(5);
            break;

        default:
            // Any other code is a score label or result code and goes to showResult with sound.
            showResult(event, false);
            break;
        }
    }

    // Plays the sound for an event and shows its label; quiet suppresses
    // the sound and flash for score codes.
    private void showResult(int event, boolean quiet) {
        String text = null;

        switch (event) {
            case Point.OUT:
                sound.playTrack(3);
                break;
            case Point.FAULT:
            case Point.SERVE_FAULT:
            case Point.DOUBLE_FAULT:
                sound.playTrack(2);
                break;
            default:
                // Track 1 and the flash happen only for score label codes, not for result codes,
                // and only when not quiet.
                if (!quiet && event >= Score.SCORE_EMPTY && event <= Score.MSG_END) {
                    sound.playTrack(1);
                    renderer.triggerFlash();
                }
                break;
        }

        if (event >= Score.SCORE_EMPTY && event <= Score.MSG_END) {
            switch (event) {
                case Score.SCORE_EMPTY:
                case Score.MSG_POINT:
                case Score.MSG_GAME_POINT:
                    text = currentMatch.scoreLine();
                    break;
                case Score.MSG_DEUCE:
                case Score.MSG_TIE_BREAK:
                    text = Score.pointLabel(event);
                    break;
                default:
                    // A break is labelled as a plain game followed by the winner's name.
                    if (event == Score.MSG_BREAK) {
                        event = Score.MSG_GAME;
                    }
                    text = new StringBuffer()
                            .append(Score.pointLabel(event)).append(" ")
                            .append(roster.getPlayerName(currentMatch.resultSide.side))
                            .toString();
                    break;
            }
        } else if (event >= Point.NO_EVENT && event <= Point.HIT) {
            // The match's result codes use the match's own result text.
            text = Point.describeResult(event);
        }

        if (text != null) {
            messages.setMessage(text);
        }
    }

    /** Clears per-frame input state. */
    public void clearState() {
        oldFlags = 0;
        changedFlags = 0;
        canvas.reset();
    }

    /** Edge-detects flags — changed = current & (current ^ previous). */
    protected void updateFlags() {
        int flags = canvas.flags;
        // A bit is set only on the frame it changes from 0 to 1; held keys report once.
        changedFlags = flags & (flags ^ oldFlags);
        oldFlags = flags;
    }

    /** Runs the SpriteRenderer update. */
    public void updateScreen() {
        canvas.update();
    }

    /** Creates the main match if needed and makes it current. */
    protected void startTrainingMatch() {
        if (trainingMatch == null) {
            // The main match is created once and reused, so a saved or unfinished match resumes
            // instead of restarting.
            trainingMatch = new Point(this, trainingStage,
                    playerSlot, opponentSlot, true);
        }
        currentMatch = trainingMatch;
        renderer.setupMatch(playerSlot, opponentSlot, trainingStage);
    }

    /** Creates the bracket's match if needed and makes it current. */
    public void startBracketMatch() {
        if (bracketMatch == null) {
            // Needs session to be non-null; the bracket match takes its stage and players from the
            // career session.
            bracketMatch = new Point(this, session.stage,
                    session.careerId, session.opponentId, false);
        }
        currentMatch = bracketMatch;
        renderer.setupMatch(session.careerId, session.opponentId, session.stage);
    }

    /**
     * Hands the frames to the match: refreshes the score panel, leaves the menus and clears the
     * message.
     */
    public void startPlay() {
        handleEvent(Point.NEW_SERVE);
        menusActive = false;
        messages.clearMessage();
    }

    /** Returns true if the named match exists and has not ended. */
    public boolean hasMatch(boolean main) {
        if (main) {
            return trainingMatch != null && trainingMatch.state != Point.STATE_ENDED;
        }
        return bracketMatch != null && bracketMatch.state != Point.STATE_ENDED;
    }

    /** Discards the named match slot. */
    public void clearMatch(boolean main) {
        if (main) {
            trainingMatch = null;
        } else {
            bracketMatch = null;
        }
    }

    /** Returns true if a career session is currently in progress. */
    public boolean hasSession() {
        return session != null;
    }

    /** Starts or stops the game loop; stopping while inactive calls onMatchLeft(). */
    public void setThreadRunning(boolean running) {
        if (running) {
            startThread();
        } else {
            if (!menusActive) {
                onMatchLeft();
            }
            stopThread();
        }
    }

    /** Starts a new career for the player in the given roster slot. */
    public void startNewGame(int slot, String playerName, String country) {
        PlayerCareer pd = roster.players[slot];
        pd.forehand = 1;
        pd.backhand = 1;
        pd.serve = 1;
        pd.playerName = playerName;
        pd.country = country;
        pd.careerMode = true;
        pd.profileName = newProfileId();
        playerSlot = slot;
        int p;
        // Draws opponent slots 0..14 until one differs from the player's, so the two are never the
        // same; needs at least two slots.
        do {
            p = RandomUtil.nextIndex(15);
        } while (p == slot);
        opponentSlot = p;
        trainingMatch = null;
        bracketMatch = null;
        currentMatch = null;
        session = new Bracket(this);
        store.save();
    }

    /** Drops all matches, the career and the roster, then saves. */
    public void reset() {
        trainingMatch = null;
        bracketMatch = null;
        currentMatch = null;
        session = null;
        roster = null;
        System.gc();
        roster = new RankingTable();
        store.save();
    }

    /** Serialises the persistable game state. */
    public void save(DataOutputStream os) throws Exception {
        // The field order here must match load() exactly; any change to one must be made in the
        // other.
        os.writeInt(language);
        os.writeInt(gamesPerSet);
        os.writeInt(setsPerMatch);
        os.writeInt(trainingStage);
        os.writeInt(playerSlot);
        os.writeInt(opponentSlot);
        os.writeInt(volume);
        os.writeInt(skin);
        roster.save(os);
        // Each optional part is written after a presence flag so load() knows whether to read it.
        os.writeBoolean(session != null);
        if (session != null) {
            session.save(os);
        }
        os.writeBoolean(trainingMatch != null);
        if (trainingMatch != null) {
            trainingMatch.save(os);
        }
        os.writeBoolean(bracketMatch != null);
        if (bracketMatch != null) {
            bracketMatch.save(os);
        }
    }

    /** Restores the persistable game state, reverse of {@link #save(DataOutputStream)}. */
    public void load(DataInputStream is) throws Exception {
        language = is.readInt();
        // The language is applied as soon as its index is read, before the rest of the state.
        Strings.setLanguage(language);
        gamesPerSet = is.readInt();
        setsPerMatch = is.readInt();
        trainingStage = is.readInt();
        playerSlot = is.readInt();
        opponentSlot = is.readInt();
        volume = is.readInt();
        skin = is.readInt();
        roster.load(is);
        if (is.readBoolean()) {
            session = new Bracket(this);
            session.load(is);
        }
        if (is.readBoolean()) {
            trainingMatch = new Point(this, trainingStage,
                    playerSlot, opponentSlot, true);
            trainingMatch.load(is);
            currentMatch = trainingMatch;
        }
        if (is.readBoolean()) {
            // A bracket match needs the session restored just above; a stream with a bracket match
            // but no session fails here.
            bracketMatch = new Point(this, session.stage,
                    session.careerId, session.opponentId, false);
            bracketMatch.load(is);
            // When both matches are present, the bracket match is made current because it is
            // loaded last.
            currentMatch = bracketMatch;
        }
    }

    /** Generates the profile id for a new career. */
    private String newProfileId() {
        return NetworkClient.generateId(10);
    }

    // Hooks for subclasses.
    public void update(int status) { }

    protected void onTrainingMatchOver() { }
    protected void onBracketMatchOver() { }
    protected void onMatchLeft() { }
    public void onStart() { }
    public void render(Graphics g) { }
}
