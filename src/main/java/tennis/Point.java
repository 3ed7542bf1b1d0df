package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;

// Owns one full tennis point (serve, rally, result).
public class Point
{
    // Pause after a fault or a finished point before play goes on.
    private int timeoutTicks = FixedMath.toFixed(3);

    public boolean isTraining = false;
    public int stage = 0;
    public Player leftSide = null;
    public Player rightSide = null;
    private Player activeSide = null;    // serving side
    private Player passiveSide = null;   // receiving side
    private Player otherSide = null;
    private Player lastHitSide = null;
    public Player resultSide = null;     // side whose point was scored last
    private TennisGame game;

        public static final int NO_EVENT     = 2000;
        public static final int PLAY_ON      = 2000;
        public static final int LET          = 2010;
        public static final int OUT          = 2020;
        public static final int FAULT        = 2030;
        public static final int NET          = 2035;
        public static final int SERVE_FAULT   = 2040;
        public static final int DOUBLE_FAULT = 2050;
        public static final int NEW_SERVE    = 2060;
        public static final int TOSS         = 2070;
        public static final int MATCH_WON    = 2080;
        public static final int MATCH_OVER   = 2085;
        public static final int HIT          = 2090;
        /**
         * HIT_ALT has the same value as HIT, and PLAY_ON the same as NO_EVENT, so a switch cannot
         * tell them apart.
         */
        public static final int HIT_ALT      = 2090;
    public static final int STATE_IDLE      = 0;
    public static final int STATE_SERVE     = 1;
    public static final int STATE_RALLY     = 2;
    public static final int STATE_SECOND_SERVE = 3;
    public static final int STATE_AFTER_HIT = 4;
    public static final int STATE_CLOSING   = 5;
    public static final int STATE_ENDED     = 6;

    public Point(TennisGame tennisgame, int pointNumber, int matchId, int costume, boolean singles)
    {
        state = STATE_IDLE;
        faultKind = 0;
        pendingResult = 0;
        countdown = 0;
        rallyCount = 0;
        netTouched = false;
        game = tennisgame;
        stage = pointNumber;
        leftSide = new Player(tennisgame, matchId);
        rightSide = new OpponentAi(tennisgame, costume);
        isTraining = singles;

        int setsPerMatch;
        int gamesPerSet;
        if (isTraining) {
            setsPerMatch = tennisgame.setsPerMatch;
            gamesPerSet = tennisgame.gamesPerSet;
        } else {
            setsPerMatch = tennisgame.session.setsPerMatch;
            gamesPerSet = tennisgame.session.gamesPerSet;
        }

        leftSide.startRally(true, rightSide, setsPerMatch, gamesPerSet);
        rightSide.startRally(false, leftSide, setsPerMatch, gamesPerSet);
        activeSide = leftSide;   // serves first
        passiveSide = rightSide;  // receives first
        otherSide = lastHitSide = resultSide = leftSide;  // set before any step or point, so save can run
        state = STATE_SERVE;        // ready to serve
    }

    // Puts both sides back in serve position and clears the point state.
    public void reset()
    {
        activeSide.applyServe(true);
        passiveSide.applyServe(false);
        state = STATE_SERVE;
        faultKind = 0;
        pendingResult = 0;
        rallyCount = 0;
        netTouched = false;
        // Pending input is dropped so a key press from the old point cannot act on the new serve.
        game.clearState();
    }

    // Makes the next landing check report a net call instead of a plain fault.
    public void markNetHit()
    {
        netTouched = true;
    }

    /**
     * Advances the point state machine after the ball moves to (bx, by) and returns one event
     * code. The net flag set by markNetHit counts for this one call only, because it is read and
     * cleared up front.
     */
    public int ballLanded(int bx, int by)
    {
        boolean flag = netTouched;
        netTouched = false;
        switch (state)
        {
        case STATE_AFTER_HIT:
            // Cut the pause short once the serving side reaches state 9.
            if(activeSide.state == 9)
                countdown = 0;
            return NO_EVENT;

        case STATE_RALLY:
            if (rallyCount == 0)
            {
                // On the first landing after a hit, LET keeps the rally going and bumps
                // rallyCount, so the next landing in this state ends the point in favour of
                // otherSide.
                int result = checkLanding(bx, by, flag);
                if (result == LET) { rallyCount++; return NO_EVENT; }
                state = STATE_AFTER_HIT;
                faultKind = 2; // point finished
                countdown = timeoutTicks;
                // The player's landing event is returned and the scoring outcome is kept in
                // pendingResult, because only one code can be returned.
                pendingResult = finishPoint(lastHitSide);
                return result;
            }
            state = STATE_AFTER_HIT;
            faultKind = 2; // point finished
            countdown = timeoutTicks;
            return finishPoint(otherSide);

        case STATE_SERVE:
        case STATE_SECOND_SERVE:
            switch (activeSide.state)
            {
            case 3: return serveFault(true);
            case 2:
                activeSide.beginServe();
                return NEW_SERVE;
            case 5:
            case 6:
            case 7:
            case 8:
                // A serve in states 5 to 8 counts as good only if the ball is inside the server's
                // serve box. Any other landing is a fault here, and OUT is returned in place of
                // serveFault's code.
                if (TournamentRules.isInsideCourt(activeSide.score.serveState, bx, by))
                {
                    rallyCount = 1;
                    state = STATE_RALLY;
                    // State 7 is left as it is; every other in-play serve state resets the
                    // server's point.
                    if (activeSide.state != 7)
                        activeSide.resetPoint();
                    return NO_EVENT;
                }
                serveFault(false);
                return OUT;
            }
            return NO_EVENT;
        }
        return NO_EVENT;
    }

    public int step(int held, int pressed, int delta)
    {
        // Both sides are derived fresh on every step from whoever isServing, so checkLanding and
        // the rally branch of tick see the current roles. tick does not refresh them, so step must
        // run before it.
        lastHitSide = leftSide.isServing ? leftSide : rightSide;
        otherSide = leftSide.isServing ? rightSide : leftSide;
        switch (state)
        {
        case STATE_SECOND_SERVE: // fall through
        case STATE_SERVE:    return checkContact(held, pressed, delta);
        case STATE_RALLY:    return rallyOutcome(held, pressed, delta);
        case STATE_AFTER_HIT:    return tickTimer(held, pressed, delta);
        case STATE_CLOSING:    return countdown(delta);
        case STATE_ENDED:    return NO_EVENT;
        }
        return NO_EVENT;
    }

    /**
     * Scores the point for statEntry, closes the rally for both players and swaps server and
     * receiver unless the server holds serve. The session record is skipped when isTraining is set.
     */
    private int finishPoint(Player statEntry)
    {
        resultSide = statEntry;
        Player otherStatEntry = statEntry == leftSide ? rightSide : leftSide;
        int outcome = statEntry.score.scorePoint(otherStatEntry.score);
        if (!isTraining)
        {
            game.session.animateResult(statEntry.side, outcome);
        }
        statEntry.markRallyOver();
        otherStatEntry.markRallyOver();
        if(!activeSide.score.serving)
        {
            Player tmp = activeSide;
            activeSide = passiveSide;
            passiveSide = tmp;
        }
        return outcome;
    }

    public static String describeResult(int resultCode)
    {
        switch (resultCode)
        {
        case OUT:         return "Out";
        case FAULT:
        case SERVE_FAULT:       return "Fault";
        case NET:         return "Net";
        case DOUBLE_FAULT: return "Double fault";
        case TOSS:        return "Toss";
        }
        return "";
    }

    /**
     * A fault in STATE_SECOND_SERVE costs the point (DOUBLE_FAULT). Otherwise
     * the server gets a replay after the pause. killServer also restarts the server's serve.
     */
    private int serveFault(boolean killServer)
    {
        // Only STATE_SECOND_SERVE marks a second serve; STATE_SERVE is always a first serve.
        if (state == STATE_SECOND_SERVE)
        {
            state = STATE_AFTER_HIT;
            faultKind = 3; // double fault
            countdown = timeoutTicks;
            if (killServer) activeSide.beginServe();
            pendingResult = finishPoint(lastHitSide);
            return DOUBLE_FAULT;
        }
        state = STATE_AFTER_HIT;
        faultKind = 1; // first fault
        countdown = timeoutTicks;
        if (killServer) activeSide.beginServe();
        return SERVE_FAULT;
    }

    /**
     * Runs the pause after a fault or a finished point while both players keep moving. When it
     * expires the key state is cleared and both sides go back to serve position.
     */
    private int tickTimer(int held, int pressed, int delta)
    {
        countdown -= delta;
        if (countdown <= 0)
        {
            game.clearState();
            // If either side has won the game, a short closing pause of a third of timeoutTicks
            // starts instead of a new serve.
            if (activeSide.score.matchWon || passiveSide.score.matchWon)
            {
                countdown = timeoutTicks / 3;
                state = STATE_CLOSING;
                return MATCH_WON;
            }
            switch (faultKind)
            {
            // After a first fault, the same server serves again as a second serve.
            case 1:
                activeSide.applyServe(true);
                passiveSide.applyServe(false);
                state = STATE_SECOND_SERVE;
                return NEW_SERVE;
            // After a finished point or a double fault, play restarts with a fresh first serve,
            // using the roles finishPoint may have swapped.
            case 2:
            case 3:
                activeSide.applyServe(true);
                passiveSide.applyServe(false);
                state = STATE_SERVE;
                return NEW_SERVE;
            }
        }
        else
        {
            leftSide.tick(held, pressed, delta);
            rightSide.tick(held, pressed, delta);
        }
        return NO_EVENT;
    }

    private int countdown(int delta)
    {
        countdown -= delta;
        if (countdown <= 0)
        {
            state = STATE_ENDED;
            return MATCH_OVER;
        }
        return NO_EVENT;
    }

    /**
     * Bit 1 of the server's tick result reports a serve-side event and bit 2 of the receiver's a
     * contact. The server is checked first, so its events win within the same step.
     */
    private int checkContact(int held, int pressed, int delta)
    {
        if ((activeSide.tick(held, pressed, delta) & 1) != 0)
        {
            switch (activeSide.state)
            {
            case 5:
                return HIT;
            case 9:
                return serveFault(false);
            case 2:
                return TOSS;
            }
        }
        if ((passiveSide.tick(held, pressed, delta) & 2) != 0)
        {
            // Receiver contact during the serve phase gives the point to the server.
            state = STATE_AFTER_HIT;
            faultKind = 2; // point finished
            countdown = timeoutTicks;
            pendingResult = finishPoint(activeSide);
            return FAULT;
        }
        return NO_EVENT;
    }

    private int rallyOutcome(int held, int pressed, int delta)
    {
        if ((activeSide.tick(held, pressed, delta) & 2) != 0)
        {
            rallyCount = 0;
            return HIT;
        }
        if ((passiveSide.tick(held, pressed, delta) & 2) != 0)
        {
            rallyCount = 0;
            return HIT;
        }
        return NO_EVENT;
    }

    /**
     * A landing out of bounds is OUT. The y sign is flipped when otherSide's ball is heading down,
     * so a negative y always means the ball landed on the far side and the rally goes on.
     */
    private int checkLanding(int bx, int by, boolean netFlag)
    {
        if (TournamentRules.isWithinBounds(bx, by))
        {
            if (otherSide.ballGoingDown)
            {
                by = -by;
            }
            if (by < 0)
            {
                return LET;
            }
            return netFlag ? NET : FAULT;
        }
        return OUT;
    }

    public String scoreLine()
    {
        return new StringBuffer().append(activeSide.score.pointText(passiveSide.score)).append(" : ").append(passiveSide.score.pointText(activeSide.score)).toString();
    }

    public int pendingResult = 0; // outcome of the last finished point
    public int state = STATE_IDLE;

    private int faultKind = 0;

    private int countdown = 0;

    private int rallyCount = 0;

    private boolean netTouched = false;

    /**
     * Writes a fixed order that load must read back in the same order. Each stored side is written
     * as its side id. countdown, rallyCount and pendingResult are not stored.
     */
    public void save(DataOutputStream out) throws Exception
    {
        leftSide.save(out);
        rightSide.save(out);
        out.writeInt(activeSide.side);
        out.writeInt(passiveSide.side);
        out.writeInt(otherSide.side);
        out.writeInt(lastHitSide.side);
        out.writeInt(resultSide.side);
        out.writeInt(state);
        out.writeInt(faultKind);
    }

    public void load(DataInputStream in) throws Exception
    {
        leftSide.load(in);
        rightSide.load(in);
        // Any side id that does not game leftSide's is mapped to rightSide.
        activeSide = in.readInt() == leftSide.side ? leftSide : rightSide;
        passiveSide = in.readInt() == leftSide.side ? leftSide : rightSide;
        otherSide = in.readInt() == leftSide.side ? leftSide : rightSide;
        lastHitSide = in.readInt() == leftSide.side ? leftSide : rightSide;
        resultSide = in.readInt() == leftSide.side ? leftSide : rightSide;
        state = in.readInt();
        faultKind = in.readInt();
    }
}
