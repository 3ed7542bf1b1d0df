package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Per-player score tracker: points in the current game, games per set,
 * sets won, tie-break and serve state, plus the label codes reported
 * when a point is scored.
 */
public class Score {


    /** No label. */
    public static final int SCORE_EMPTY   = 1000;
    public static final int SCORE_LOVE  = 1000;

    /** Ordinary point. */
    public static final int MSG_POINT       = 1005;

    /** Deuce. */
    public static final int MSG_DEUCE       = 1010;

    /** Game point for the serving side. */
    public static final int MSG_GAME_POINT  = 1020;

    /** Break point for the receiving side. */
    public static final int MSG_BREAK_POINT = 1030;

    /** Advantage. */
    public static final int MSG_ADVANTAGE   = 1040;

    /** Set point. */
    public static final int MSG_SET_POINT   = 1050;

    /** Match point. */
    public static final int MSG_MATCH_POINT = 1060;

    /** Game won on serve. */
    public static final int MSG_GAME  = 1080;

    /** Game won against serve. */
    public static final int MSG_BREAK = 1090;

    /** Tie-break started. */
    public static final int MSG_TIE_BREAK = 1100;

    /** Set won. */
    public static final int MSG_SET   = 1110;

    /** Match won. */
    public static final int MSG_MATCH = 1120;

    /** Upper bound of the label codes. */
    public static final int MSG_END = 1200;


    /** Serve states while serving; toggled every point. */
    public static final int PLAYER_ONE = 1;
    public static final int PLAYER_TWO = 2;


    /** Serve states while receiving; toggled every point. */
    public static final int RECEIVING_ONE = 3;
    public static final int RECEIVING_TWO = 4;

    public static final boolean ADVANTAGE_ENABLED = true;

    /** True while this player is serving. */
    public boolean serving = false;

    /** One of PLAYER_ONE, PLAYER_TWO, RECEIVING_ONE, RECEIVING_TWO. */
    public int serveState = 1;

    /** Current point count within the active game. */
    public int points = 0;

    /** Games won per set for this player. */
    private int[] gamesWon = {0, 0, 0, 0, 0};

    /** Set counter (1-based). */
    public int currentSet = 1;

    /** True while a tie-break is being played. */
    private boolean tiebreak = false;

    /** Points needed to win a tie-break. */
    private static final int TIEBREAK_POINTS = 7;

    /** Points to win an ordinary game (advantage applies after this). */
    private static final int GAME_POINTS = 4;

    private int gamesPerSet = 6;
    /** Max sets this match can have. */
    private int setCount = 5;
    private int setsToWin = 0;


    public boolean matchWon = false;

    private TennisGame owner = null;

    /** @param owner back-reference to the owning game. */
    public Score(TennisGame owner) {
        this.owner = owner;
    }

    /**
     * Initialise the tracker for a match of
     * {@code sc} sets at {@code gpSet} games each.
     *
     * @param serving whether this player is serving first
     * @param sc         max sets per match
     * @param gpSet      games per set
     */
    public void reset(boolean serving, int sc, int gpSet) {
        setCount       = sc;
        gamesPerSet    = gpSet;
        this.serving = serving;
        serveState     = serving ? PLAYER_ONE : RECEIVING_ONE;
        // Majority of the maximum: 5 sets gives 3 to win, 3 gives 2, 1 gives 1.
        setsToWin      = sc / 2 + 1;
        currentSet     = 1;
        matchWon       = false;
        tiebreak       = false;
        points         = 0;
        // The fixed five slots cap a match at five sets; currentSet must stay in 1..5 or indexing
        // fails.
        for (int i = 0; i < 5; i++) {
            gamesWon[i] = 0;
        }
    }

    public int getCurrentGames() {
        return gamesWon[currentSet - 1];
    }

    public int getGames(int setIndex) {
        return gamesWon[setIndex - 1];
    }

    private void addGameWon() {
        gamesWon[currentSet - 1]++;
    }

    // Returns the label that applies if this player wins the next point.
    private int nextEvent(Score other) {
        int event = SCORE_EMPTY;
        // A point is pending only if winning the next one would put this player two clear, as a
        // tie-break or game win also requires.
        if (points + 1 >= other.points + 2) {
            if (tiebreak) {
                if (points + 1 >= TIEBREAK_POINTS) {
                    event = MSG_SET_POINT;
                    if (countSetsWon(other) + 1 >= setsToWin) {
                        event = MSG_MATCH_POINT;
                    }
                }
            } else if (points + 1 >= GAME_POINTS) {
                // Serving: game point. Receiving: break point.
                event = serving ? MSG_GAME_POINT : MSG_BREAK_POINT;
                // Set point needs a two-game lead and at least gamesPerSet games after this game,
                // e.g. 5–4 with 6 per set.
                if (getCurrentGames() + 1 >= other.getCurrentGames() + 2
                    && getCurrentGames() + 1 >= gamesPerSet) {
                    event = MSG_SET_POINT;
                    if (countSetsWon(other) + 1 >= setsToWin) {
                        event = MSG_MATCH_POINT;
                    }
                }
            }
        }
        return event;
    }

    // Count of sets this player has won.
    public int countSetsWon(Score other) {
        int count = 0;
        for (int set = 1; set <= currentSet; set++) {
            int myGames    = getGames(set);
            int otherGames = other.getGames(set);
            // A set counts as won with gamesPerSet + 1 games (for example 7–6 after a tie-break)
            // or gamesPerSet games and a two-game lead.
            if (myGames >= gamesPerSet + 1
                || (myGames >= gamesPerSet && myGames >= otherGames + 2)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Awards a point to this player, updating games, sets, tie-break and
     * serve state for both players.
     *
     * @param other opponent Score
     * @return the label code for the new state
     */
    public int scorePoint(Score other) {
        int event = MSG_POINT;

        points++;
        // Both serve states toggle on every point, alternating the service side.
        advanceServe();
        other.advanceServe();

        if (points >= other.points + 2) {
            if (tiebreak) {
                if (points >= TIEBREAK_POINTS) {
                    // Tie-break won: end the game and reset for the next one.
                    event = handleGameOrTie(other);
                    advanceBoth(other);
                    swapServer(other);
                    other.tiebreak = false;
                    tiebreak = false;
                    // Both players' point counts are reset together, so the next game starts even.
                    other.points = points = 0;
                } else {
                    // Mid-tie-break.
                    int sum = points + other.points;
                    // Every sixth point of a tie-break flips both serve states, and every odd
                    // total hands serve over.
                    if (sum % 6 == 0) {
                        advanceBoth(other);
                    }
                    if ((sum & 1) == 1) {
                        swapServer(other);
                    }
                }
            } else if (points >= GAME_POINTS) {
                // Game won.
                int set = currentSet;
                event = handleGameOrTie(other);
                // An odd total of games in the set so far also toggles the serve states as the
                // server changes.
                if ((getGames(set) + other.getGames(set) & 1) == 1) {
                    advanceBoth(other);
                }
                swapServer(other);
                other.points = points = 0;
            }
        } else if (tiebreak) {
            // Mid-tie-break: every 6th point advances both serve states,
            // every odd point total swaps the server.
            int sum = points + other.points;
            if (sum % 6 == 0) {
                advanceBoth(other);
            }
            if ((sum & 1) == 1) {
                swapServer(other);
            }
        } else {
            // Three or more points each is deuce; one ahead beyond three is advantage.
            if (points >= 3 && points == other.points) {
                event = MSG_DEUCE;
            } else if (points > 3 && points == other.points + 1) {
                event = MSG_ADVANTAGE;
            }
        }

        // A pending set/match point label outranks the label just scored.
        int pending = nextEvent(other);
        // Label codes are ordered by importance, so the larger code wins; for example match point
        // (1060) replaces point (1005).
        if (pending > event) {
            event = pending;
        }
        return event;
    }

    // Records a game won; may end the set or start a tie-break.
    private int handleGameOrTie(Score other) {
        addGameWon();
        if (getCurrentGames() >= gamesPerSet) {
            // While in a tie-break, winning the game always wins the set, even by one game (7–6).
            if (getCurrentGames() >= other.getCurrentGames() + 2 || tiebreak) {
                return handleSetWon(other);
            }
            // Both players reaching gamesPerSet games starts a tie-break for both sides.
            if (getCurrentGames() == gamesPerSet && other.getCurrentGames() == gamesPerSet) {
                other.tiebreak = true;
                tiebreak = true;
                return MSG_TIE_BREAK;
            }
        }
        return serving ? MSG_GAME : MSG_BREAK;
    }

    // Records a set won; may end the match.
    private int handleSetWon(Score other) {
        if (countSetsWon(other) >= setsToWin) {
            matchWon = true;
            other.matchWon = false;
            return MSG_MATCH;
        }
        // Both trackers advance to the next set together so their games arrays stay aligned.
        currentSet = other.currentSet = currentSet + 1;
        return MSG_SET;
    }

    // Toggles both players' serve flags and resets their serve states.
    private void swapServer(Score other) {
        serving = !serving;
        other.serving = !other.serving;
        // Whoever was serving (state 1 or 2) becomes receiver ... serve states restart at the
        // first side; the two trackers always get opposite roles.
        if (serveState == 2 || serveState == 1) {
            serveState = RECEIVING_ONE;
            other.serveState = PLAYER_ONE;
        } else {
            serveState = PLAYER_ONE;
            other.serveState = RECEIVING_ONE;
        }
    }

    private void advanceBoth(Score other) {
        advanceServe();
        other.advanceServe();
    }

    /**
     * Toggles this player's {@link #serveState}:
     * PLAYER_ONE \u2194 PLAYER_TWO and RECEIVING_ONE \u2194 RECEIVING_TWO.
     */
    private void advanceServe() {
        switch (serveState) {
            case PLAYER_ONE:
                serveState = PLAYER_TWO;
                break;
            case PLAYER_TWO:
                serveState = PLAYER_ONE;
                break;
            case RECEIVING_ONE:
                serveState = RECEIVING_TWO;
                break;
            case RECEIVING_TWO:
                serveState = RECEIVING_ONE;
                break;
        }
    }

    /** Render a label code to its HUD text. */
    public static String pointLabel(int code) {
        switch (code) {
            case SCORE_EMPTY:   return "";
            case MSG_POINT:       return "Point";
            case MSG_DEUCE:       return "Deuce";
            case MSG_GAME_POINT:  return "Game Point";
            case MSG_BREAK_POINT: return "Break Point";
            case MSG_ADVANTAGE:   return "Advantage";
            case MSG_SET_POINT:   return "Set Point";
            case MSG_MATCH_POINT: return "Match Point";
            case MSG_GAME:  return "Game";
            case MSG_BREAK: return "Break";
            case MSG_TIE_BREAK: return "Tie Break";
            case MSG_SET:   return "Set";
            case MSG_MATCH: return "Match";
            default:        return "";
        }
    }

    /** Concatenated games-per-set across every played set, e.g. {@code 4:5 6:3 6:4}. */
    public String setScores(Score other) {
        String text = "";
        for (int i = 0; i < currentSet; i++) {
            if (i != 0) {
                text += " ";
            }
            text += gamesWon[i] + ":" + other.gamesWon[i];
        }
        return text;
    }

    /** Point figure in the tennis scoring notation. */
    public String pointText(Score other) {
        if (tiebreak) {
            return Integer.toString(points);
        }
        if (points == 0) return "0";
        if (points == 1) return "15";
        if (points == 2) return "30";
        // At 3 points, 40 unless the opponent is past 3, meaning the opponent has the advantage.
        if (points == 3) return other.points <= 3 ? "40" : "--";
        if (points == other.points) return "40";
        if (points > other.points) return "Adv";
        return "--";
    }

    // --- persistence ---

    public void save(DataOutputStream os) throws Exception {
        os.writeBoolean(serving);
        os.writeInt(serveState);
        os.writeInt(points);
        // Writes all five game slots whatever the set count, so the record size is fixed.
        for (int i = 0, n = gamesWon.length; i < n; i++) {
            os.writeInt(gamesWon[i]);
        }
        os.writeInt(currentSet);
        os.writeBoolean(tiebreak);
        os.writeInt(gamesPerSet);
        os.writeInt(setCount);
        os.writeInt(setsToWin);
        os.writeBoolean(matchWon);
    }

    public void load(DataInputStream is) throws Exception {
        serving = is.readBoolean();
        serveState = is.readInt();
        points = is.readInt();
        for (int i = 0, n = gamesWon.length; i < n; i++) {
            gamesWon[i] = is.readInt();
        }
        currentSet = is.readInt();
        tiebreak = is.readBoolean();
        gamesPerSet = is.readInt();
        setCount = is.readInt();
        setsToWin = is.readInt();
        matchWon = is.readBoolean();
    }
}
