/*
 * Runs one player through a point as a state machine. tick stores the held and pressed key bits,
 * and dispatchState calls the update method for the current state; the result is 2 when
 * checkBallContact strikes the ball, 1 after most state switches, and 0 otherwise. ballPos is the
 * player's own spot, moved by input, while the ball is the BallPhysics from game.physics, which
 * every Player of that game reads and overwrites. When ballGoingDown is set, tick mirrors
 * coordinates before and after the update. startRally must run before tick, because applyServe and
 * mirrorState use opponent.
 */
package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import gfx.SpriteTable;

public class Player
{
	public static final int SHOT_FLAT = 0;
	public static final int SHOT_LOB = 1;
	public static final int SHOT_SLICE = 2;
	public static final int SHOT_SMASH = 3;
	public static final int SHOT_DROP = 4;

	/**
	 * Rows are the FLAT, LOB and SLICE shot types, and columns are serve ratings 1 to 5. shotPower
	 * scales the entry by the level from classifyZone, and a lob always takes column 4.
	 */
	private static final int[][] SHOT_POWER = {
		{42, 44, 46, 48, 50}, {32, 33, 34, 35, 36}, {29, 30, 31, 32, 33}
	};
	/**
	 * Top run speed per forehand rating 1 to 5. beginSwing starts at one eighth of it, and
	 * updateSwingTimer ramps up to the full value.
	 */
	private static final int[] SWING_ENERGY = {
		FixedMath.fromRatio(8, 5000), FixedMath.fromRatio(8, 7500), FixedMath.fromRatio(9, 0),
		FixedMath.fromRatio(9, 1200), FixedMath.fromRatio(9, 2500)
	};
	/**
	 * Only row 1 is read here, indexed by backhand rating, as the time per speed step while
	 * charging.
	 */
	protected static final int[][] CHARGE_RATE = {
		{FixedMath.fromRatio(0, 2100), FixedMath.fromRatio(0, 2000), FixedMath.fromRatio(0, 1900),
		 FixedMath.fromRatio(0, 1800), FixedMath.fromRatio(0, 1700)},
		{FixedMath.fromRatio(0, 700), FixedMath.fromRatio(0, 650), FixedMath.fromRatio(0, 600),
		 FixedMath.fromRatio(0, 550), FixedMath.fromRatio(0, 500)}
	};
	protected static final int IDLE_LIMIT = FixedMath.fromRatio(0, 3000);

	protected static final int SERVE_READY = 0;
	protected static final int SERVE_TOSS = 1;

	/**
	 * Bound per backhand rating on the sideways-to-depth slope of an aimed return. aimRacket
	 * multiplies it by 2 when ballPos.z is below DOUBLES_WIDTH and by 3 otherwise.
	 */
	private static final int[] AIM_LIMIT = {
		FixedMath.fromRatio(0, 800), FixedMath.fromRatio(0, 900), FixedMath.fromRatio(0, 1000),
		FixedMath.fromRatio(0, 1100), FixedMath.fromRatio(0, 1100)
	};

	public int side = 0;

	protected PlayerCareer profile = null;
	protected Player opponent = null;

	protected int heldFlags = 0;
	protected int pressedFlags = 0;
	protected boolean holdingLeft = false;
	protected boolean holdingRight = false;
	protected boolean holdingUp = false;
	protected boolean holdingDown = false;
	protected boolean anyHeld = false;
	protected boolean firePressed = false;
	protected boolean pressedLeft = false;
	protected boolean pressedRight = false;
	protected boolean pressedUp = false;
	protected boolean pressedDown = false;
	protected boolean anyPressed = false;

	protected boolean facingForward = false;

	/**
	 * True for the player due to play the ball next. applyServe sets it opposite to serving, and
	 * each successful hit hands it to the opponent.
	 */
	public boolean isServing = false;
	public boolean rallyOver = false;

	/**
	 * Set by computeBallOffset from the predicted height, read by checkBallContact, and
	 * overwritten for smashes and drops.
	 */
	public int lastZone;
	public int shotType;

	public static final int ZONE_NEAR = 0;
	public static final int ZONE_MID = 1;
	public static final int ZONE_FAR = 2;

	/**
	 * After a hit or a miss, this stops updateRally from starting a run on held keys until
	 * idleTicks reaches IDLE_LIMIT; a fresh press still starts one.
	 */
	private boolean recovering = false;

	public static final int STATE_IDLE = 0;
	public static final int STATE_ADJUST = 1;
	public static final int STATE_VOLLEY = 2;
	public static final int STATE_RECOVER = 3;
	public static final int STATE_SERVE = 4;
	public static final int STATE_RETURN = 5;
	public static final int STATE_RESET = 6;
	public static final int STATE_SWING = 7;
	public static final int STAGE_CHARGE = 71;
	public static final int STAGE_READY = 72;
	public static final int STATE_APPROACH = 8;
	public static final int STAGE_SWING_A = 81;
	public static final int STAGE_SWING_B = 82;
	public static final int STAGE_SWING_C = 83;
	public static final int STAGE_SWING_D = 84;
	public static final int STATE_FINISH = 9;

	public static final int HOLD_NONE = 0;
	public static final int HOLD_ONE = 1;
	public static final int HOLD_TWO = 2;

	public int state = 0;
	public int serveStage = 0;
	public Score score = null;
	protected TennisGame game = null;

	public Vec3 ballPos = new Vec3(true);
	private Vec3 ballPredict = new Vec3(true);
	private Vec3 trailPos = new Vec3(true);
	private Vec3 trailVel = new Vec3(false);
	private Vec3 racketPos = new Vec3(true);
	protected Vec3 racketTarget = new Vec3(true);

	public int swingDir = 0;
	public int spinDir = 0;

	private static final int ADJUST_SPEED = FixedMath.fromRatio(2, 5000);
	private static final int BALL_HEIGHT = FixedMath.toFixed(8);
	private static final int HIT_HEIGHT = FixedMath.toFixed(2);

	/**
	 * Animation frame index; beatTick accumulates time toward the next frame, and each state
	 * resets both and advances them at its own frame time.
	 */
	public int beat = 0;
	private int beatTick = 0;

	private int idleTicks = 0;
	private int swingTicks = 0;

	/**
	 * Two hit-animation frames; the ball's time to reach the player is compared against this.
	 */
	private static final int RALLY_WINDOW = 2 * SpriteTable.timing.hitFrameTime;
	public static final int restTicks = FixedMath.fromRatio(2, 4000);

	public static final int MAX_SWING_TIME = FixedMath.fromRatio(0, 8000);

	protected static final int MIN_SPIN = FixedMath.fromRatio(2, 0);
	protected static final int HIGH_BALL = FixedMath.fromRatio(3, 5000);
	protected static final int MID_BALL = FixedMath.fromRatio(3, 1000);
	private static final int FAST_BALL = FixedMath.fromRatio(1, 8000);
	private static final int LOW_BALL = FixedMath.fromRatio(1, 4000);
	private static final int DROP_BALL = FixedMath.fromRatio(1, 0);
	private static final int MIN_BALL = FixedMath.fromRatio(0, 6000);
	protected static final int MIN_REACH = FixedMath.fromRatio(2, 0);

	protected static final int MID_DEPTH = FixedMath.fromRatio(1, 1000);
	protected static final int FAR_DEPTH = FixedMath.fromRatio(2, 2000);
	protected static final int BASE_LINE = FixedMath.fromRatio(2, 2000);
	protected static final int BACK_LIMIT = FixedMath.fromRatio(2, 2000);

	public static final int MAX_HEIGHT = FixedMath.fromRatio(3, 3000);

	protected BallPhysics physics = null;

	public boolean ballGoingDown = false;

	// 1/sqrt(2) in 16.16 fixed point, scales diagonal movement
	private static final int ROOT_HALF = 46341;

	public Player(TennisGame game, int side)
	{
		super();

		this.game = game;
		this.physics = game.physics;
		this.side = side;
		this.profile = game.roster.players[side];

		this.score = new Score(game);
	}

	/**
	 * Places the player from score.serveState: states 2 and 3 negate x, 3 and 4 negate z, and
	 * facingForward is false only for 2 and 4. ballGoingDown then records whether the player ended
	 * up at negative z.
	 */
	public void applyServe(boolean serving)
	{
		isServing = !serving;
		opponent.isServing = !isServing;
		rallyOver = false;

		ballPos.x = 3 * TournamentRules.SCALE_A / 4;
		ballPos.y = 0;
		ballPos.z = TournamentRules.MAX_POINTS;

		switch (score.serveState)
		{
		case 3:
			ballPos.x = -ballPos.x;
			ballPos.z = -ballPos.z;
			facingForward = true;
			break;
		case 2:
			ballPos.x = -ballPos.x;
			facingForward = false;
			break;
		case 4:
			ballPos.z = -ballPos.z;
			facingForward = false;
			break;
		default:
			facingForward = true;
			break;
		}

		ballGoingDown = ballPos.z < 0;

		if (serving)
		{
			beginServe();
		}
		else
		{
			resetPoint();
		}
	}

	/**
	 * opponent must be set before applyServe, which writes opponent.isServing.
	 */
	public void startRally(boolean serving, Player opp, int setsPerMatch, int gamesPerSet)
	{
		opponent = opp;
		score.reset(serving, setsPerMatch, gamesPerSet);
		applyServe(serving);
	}

	public void beginServe()
	{
		state = STATE_SERVE;
		beatTick = 0;
		beat = 0;
		physics.rallyActive = false;
		physics.position.copyFrom(ballPos);
		physics.velocity.reset(false);
	}

	private void setSwingSide(boolean right)
	{
		state = STATE_ADJUST;
		beatTick = 0;
		beat = 0;
		swingDir = right ? 1 : -1;
	}

	/**
	 * Tosses the ball from the player's spot: it starts at HIT_HEIGHT with upward speed
	 * BALL_HEIGHT, and the rally is marked active.
	 */
	private void beginVolley()
	{
		state = STATE_VOLLEY;
		beat = 0;
		beatTick = 0;
		physics.position.copyFrom(ballPos);
		physics.position.y = HIT_HEIGHT;
		physics.velocity.reset(false);
		physics.velocity.y = BALL_HEIGHT;
		physics.rallyActive = true;
		physics.pointOver = false;
	}

	private void beginRecovery()
	{
		state = STATE_RECOVER;
		beat = 0;
		beatTick = 0;
	}

	private void beginReturn()
	{
		state = STATE_RETURN;
		beat = 0;
		beatTick = 0;
	}

	public void resetPoint()
	{
		state = STATE_RESET;
		beat = 0;
		beatTick = 0;
		swingDir = 0;
		spinDir = 0;
	}

	public void markRallyOver()
	{
		rallyOver = true;
	}

	private void beginSwing(int dt)
	{
		state = STATE_SWING;
		serveStage = STAGE_CHARGE;
		swingTicks = SWING_ENERGY[profile.forehand - 1] >> 3;
		idleTicks = 0;
		beatTick = 0;
		beat = 0;
	}

	private boolean tryHitBall()
	{
		// Acts only when the ball has not passed the player in z and is moving toward increasing
		// z; otherwise the fire press changes nothing.
		if (physics.position.z > ballPos.z || physics.velocity.z <= 0)
		{
			return false;
		}

		state = STATE_APPROACH;
		beat = 0;
		beatTick = 0;

		// Projects the ball's straight path to the player's z; crossing right of ballPos.x means
		// swingDir 1.
		int ratio = FixedMath.divide(physics.velocity.x, physics.velocity.z);
		int xOnNet = FixedMath.multiply(ratio, ballPos.z - physics.position.z) + physics.position.x;

		if (xOnNet > ballPos.x)
		{
			swingDir = 1;
		}
		else
		{
			swingDir = -1;
		}

		int offset = computeBallOffset();
		// A ball arriving sooner than RALLY_WINDOW advances the animation as if it had started in
		// time. With frame time H and offset 0.5H, beat becomes 1 and beatTick 0.5H.
		if (offset < RALLY_WINDOW)
		{
			beat = (RALLY_WINDOW - offset) / SpriteTable.timing.hitFrameTime;
			beatTick = RALLY_WINDOW - offset - beat * SpriteTable.timing.hitFrameTime;
		}

		return true;
	}

	private void finishSwing()
	{
		state = STATE_FINISH;
		beat = 0;
		beatTick = 0;
	}

	private int updateServe(int dt)
	{
		// Left or right leaves the stance to slide sideways; the toss is blocked once rallyOver is
		// set.
		if (holdingLeft || holdingRight)
		{
			setSwingSide(holdingRight);
			return 1;
		}
		if (!rallyOver && firePressed)
		{
			beginVolley();
			return 1;
		}
		return 0;
	}

	private int updateVolley(int dt)
	{
		int serveState = score.serveState;
		int limit;

		if (holdingLeft || holdingRight)
		{
			beatTick += dt;
			if (beatTick > SpriteTable.timing.walkFrameTime)
			{
				beatTick -= SpriteTable.timing.walkFrameTime;
				beat++;
				if (beat == 4)
				{
					beat = 0;
				}
			}
		}

		// Sliding stays within half the width: 0 to SCALE_A when facingForward, otherwise -SCALE_A
		// to 0. The ball is kept on the player so the toss starts from the new spot.
		if (holdingLeft)
		{
			if (facingForward)
			{
				limit = 0;
			}
			else
			{
				limit = -TournamentRules.SCALE_A;
			}
			ballPos.x -= FixedMath.multiply(dt, ADJUST_SPEED);
			swingDir = -1;
			if (ballPos.x < limit)
			{
				ballPos.x = limit;
			}
			physics.position.copyFrom(ballPos);
			return 0;
		}

		if (holdingRight)
		{
			if (facingForward)
			{
				limit = TournamentRules.SCALE_A;
			}
			else
			{
				limit = 0;
			}
			ballPos.x += FixedMath.multiply(dt, ADJUST_SPEED);
			swingDir = 1;
			if (ballPos.x > limit)
			{
				ballPos.x = limit;
			}
			physics.position.copyFrom(ballPos);
			return 0;
		}

		beginServe();
		return 1;
	}

	private int updateRecovery(int dt)
	{
		// A fire press during the toss moves to STATE_RECOVER, where updateReturn times the
		// strike.
		if (rallyOver || !firePressed)
		{
			return 0;
		}
		beginRecovery();
		return 0;
	}

	private int updateReturn(int dt)
	{
		// On the third frame the serve is struck or abandoned. classifyZone(0) returns 0 for a
		// ball below MIN_REACH, which ends in STATE_FINISH; any other level sets the shot power.
		if (beat < 6)
		{
			beatTick += dt;
			if (beatTick > SpriteTable.timing.serveFrameTime)
			{
				beatTick -= SpriteTable.timing.serveFrameTime;
				beat++;
				if (beat == 3)
				{
					int hit = classifyZone(0);
					if (hit == 0)
					{
						finishSwing();
					}
					else
					{
						boolean lob = false;
						if (hit == 10 && RandomUtil.chance(profile.backhand, 1) == 1)
						{
							lob = true;
						}
						setRacketSpin(lob);
						strikeBall(hit, lob);
						beginReturn();
					}
					return 1;
				}
			}
		}
		return 0;
	}

	private int updateSwing(int dt)
	{
		if (!anyPressed)
		{
			return 0;
		}
		beginSwing(dt);
		return 1;
	}

	private int updateRally(int dt)
	{
		// A fire press by the player due to play the ball tries to start a stroke before any
		// movement is handled.
		if (!rallyOver && isServing && firePressed && tryHitBall())
		{
			return 1;
		}
		if (recovering)
		{
			idleTicks += dt;
			if (idleTicks >= IDLE_LIMIT)
			{
				recovering = false;
			}
		}
		// While recovering, only a fresh press starts a run; otherwise holding any direction is
		// enough.
		if (!anyPressed && (!anyHeld || recovering))
		{
			return 0;
		}
		recovering = false;
		beginSwing(dt);
		return 1;
	}

	private int updateSwingTimer(int dt)
	{
		if (!rallyOver && isServing && firePressed && tryHitBall())
		{
			return 1;
		}
		// Releasing every direction stops the run and returns to STATE_RESET.
		if (!anyHeld)
		{
			resetPoint();
			return 1;
		}
		// Each time idleTicks reaches the rate, speed grows by an eighth of the cap. From the
		// starting eighth it takes seven steps to reach the cap and STAGE_READY, and the loop
		// handles several steps in one long frame.
		if (serveStage == STAGE_CHARGE)
		{
			idleTicks += dt;
			int rate = CHARGE_RATE[1][profile.backhand - 1];
			int cap = SWING_ENERGY[profile.forehand - 1];
			int gain = cap >> 3;
			while (idleTicks >= rate)
			{
				idleTicks -= rate;
				swingTicks += gain;
				if (swingTicks >= cap)
				{
					swingTicks = cap;
					serveStage = STAGE_READY;
					break;
				}
			}
		}

		beatTick += dt;
		if (beatTick > SpriteTable.timing.runFrameTime)
		{
			beatTick -= SpriteTable.timing.runFrameTime;
			beat++;
			if (beat == 20)
			{
				beat = 0;
			}
		}

		applyBallForce(dt, swingTicks);
		return 0;
	}

	private int updateApproach(int dt)
	{
		if (firePressed)
		{
			resetPoint();
			return 1;
		}

		int offset = computeBallOffset();
		// The swing animation stays on its first frame until the ball is within RALLY_WINDOW.
		// After that it advances every hitFrameTime and gives up at the fourth frame without
		// contact.
		if (beatTick == 0 && beat == 0)
		{
			if (offset <= RALLY_WINDOW)
			{
				beatTick += dt;
			}
		}
		else
		{
			beatTick += dt;
			if (beatTick > SpriteTable.timing.hitFrameTime)
			{
				beatTick -= SpriteTable.timing.hitFrameTime;
				beat++;
				if (beat >= 4)
				{
					resetPoint();
					return 1;
				}
			}
		}

		// computeBallOffset above also refreshes lastZone, which checkBallContact reads.
		return checkBallContact(dt);
	}

	public int tick(int held, int pressed, int dt)
	{
		heldFlags = held;
		pressedFlags = pressed;
		// mirrorState negates x and z in place, so the second call after dispatch restores real
		// coordinates; readInput swaps directions to match.
		if (ballGoingDown)
		{
			mirrorState();
		}
		readInput(ballGoingDown);
		int result = dispatchState(dt);
		if (ballGoingDown)
		{
			mirrorState();
		}
		return result;
	}

	protected int dispatchState(int dt)
	{
		// Cases are raw state numbers: 1 STATE_ADJUST runs updateVolley, 2 STATE_VOLLEY runs
		// updateRecovery, 3 STATE_RECOVER runs updateReturn, 5 STATE_RETURN runs updateSwing, and
		// 6 STATE_RESET runs updateRally. STATE_IDLE and STATE_FINISH do nothing.
		switch (state)
		{
		case 0:
			break;
		case 2:
			return updateRecovery(dt);
		case 1:
			return updateVolley(dt);
		case 6:
			return updateRally(dt);
		case 3:
			return updateReturn(dt);
		case 5:
			return updateSwing(dt);
		case 4:
			return updateServe(dt);
		case 7:
			return updateSwingTimer(dt);
		case 8:
			return updateApproach(dt);
		}
		return 0;
	}

	private void setRacketSpin(boolean lob)
	{
		int serveState = score.serveState;

		// The serve target starts at x -SCALE_A/2 and z at -80% of DOUBLES_WIDTH, with x mirrored
		// when not facingForward. One held direction then shifts it, left and right taking
		// precedence; a lob moves 9/20 of SCALE_A sideways instead of 7/20.
		racketTarget.reset(true);
		racketTarget.x = -TournamentRules.SCALE_A / 2;
		racketTarget.y = 0;
		racketTarget.z = -TournamentRules.DOUBLES_WIDTH * 8 / 10;

		if (!facingForward)
		{
			racketTarget.x = -racketTarget.x;
		}

		if (holdingLeft)
		{
			racketTarget.x -= TournamentRules.SCALE_A * (7 + (lob ? 2 : 0)) / 20;
		}
		else if (holdingRight)
		{
			racketTarget.x += TournamentRules.SCALE_A * (7 + (lob ? 2 : 0)) / 20;
		}
		else if (holdingUp)
		{
			racketTarget.z -= TournamentRules.DOUBLES_WIDTH / 10;
		}
		else if (holdingDown)
		{
			racketTarget.z += TournamentRules.DOUBLES_WIDTH / 10;
		}
	}

	private void aimRacket()
	{
		racketTarget.reset(true);
		// Return depth is fixed. Left or right aims at the ±NINETY_PERCENT_LIMIT edge; otherwise
		// the target takes the ball's x clamped to that range, and up or down shifts the depth.
		racketTarget.z = -(TournamentRules.POINTS_REMAINING - 2 * TournamentRules.POINT_STEP);

		if (holdingLeft)
		{
			racketTarget.x = -TournamentRules.NINETY_PERCENT_LIMIT;
		}
		else if (holdingRight)
		{
			racketTarget.x = TournamentRules.NINETY_PERCENT_LIMIT;
		}
		else
		{
			racketTarget.x = physics.position.x;
			if (racketTarget.x > TournamentRules.NINETY_PERCENT_LIMIT)
			{
				racketTarget.x = TournamentRules.NINETY_PERCENT_LIMIT;
			}
			else if (racketTarget.x < -TournamentRules.NINETY_PERCENT_LIMIT)
			{
				racketTarget.x = -TournamentRules.NINETY_PERCENT_LIMIT;
			}
			if (holdingUp)
			{
				racketTarget.z -= TournamentRules.POINT_STEP;
			}
			else if (holdingDown)
			{
				racketTarget.z += 3 * TournamentRules.POINT_STEP;
			}
		}

		// racketPos becomes the ball-to-target offset, whose x/z slope is clamped. With limit 0.08
		// and ballPos.z below DOUBLES_WIDTH the bound is 0.16: an offset of x 5, z -10 has slope
		// -0.5, is clamped to -0.16, and the target is rebuilt 1.6 across at the same depth.
		racketPos.copyFrom(racketTarget);
		racketPos.addScaled(-FixedMath.ONE, physics.position);

		int ratio = FixedMath.divide(racketPos.x, racketPos.z);
		int limit = AIM_LIMIT[profile.backhand - 1];
		int bound;
		boolean clamped = false;

		if (ballPos.z < TournamentRules.DOUBLES_WIDTH)
		{
			bound = limit * 2;
		}
		else
		{
			bound = limit * 3;
		}

		if (ratio < -bound)
		{
			ratio = -bound;
			clamped = true;
		}
		else if (ratio > bound)
		{
			ratio = bound;
			clamped = true;
		}

		if (clamped)
		{
			racketPos.x = FixedMath.multiply(racketPos.z, ratio);
			racketTarget.copyFrom(physics.position);
			racketTarget.y = 0;
			racketTarget.x += racketPos.x;
			racketTarget.z += racketPos.z;
		}
	}

	private void strikeBall(int height, boolean lob)
	{
		// Serves use the FLAT power row at the given level; trailPos and trailVel keep the ball
		// state right after the strike.
		physics.stepPlayer(racketTarget.x, racketTarget.z, shotPower(0, height, lob), true, 0);
		trailPos.copyFrom(physics.position);
		trailVel.copyFrom(physics.velocity);
	}

	private void applyBallForce(int dt, int amount)
	{
		int maxRange;

		// Diagonal input scales speed by ROOT_HALF so the combined move matches a straight one:
		// 2.0 becomes 131072 × 46341 >> 16 = 92682, about 1.41 per axis.
		if ((holdingLeft || holdingRight) && (holdingUp || holdingDown))
		{
			amount = FixedMath.multiply(amount, ROOT_HALF);
		}

		// x is clamped to ±LARGE_DISTANCE, while z stays at least BASE_LINE when moving up and at
		// most MEDIUM_DISTANCE when moving down. swingDir and spinDir record each axis's
		// direction, or 0 when that axis is idle.
		if (holdingLeft)
		{
			maxRange = -TournamentRules.LARGE_DISTANCE;
			ballPos.x -= FixedMath.multiply(dt, amount);
			swingDir = -1;
			if (ballPos.x < maxRange)
			{
				ballPos.x = maxRange;
			}
		}
		else if (holdingRight)
		{
			maxRange = TournamentRules.LARGE_DISTANCE;
			ballPos.x += FixedMath.multiply(dt, amount);
			swingDir = 1;
			if (ballPos.x > maxRange)
			{
				ballPos.x = maxRange;
			}
		}
		else
		{
			swingDir = 0;
		}

		if (holdingUp)
		{
			maxRange = BASE_LINE;
			ballPos.z -= FixedMath.multiply(dt, amount);
			spinDir = -1;
			if (ballPos.z < maxRange)
			{
				ballPos.z = maxRange;
			}
		}
		else if (holdingDown)
		{
			maxRange = TournamentRules.MEDIUM_DISTANCE;
			ballPos.z += FixedMath.multiply(dt, amount);
			spinDir = 1;
			if (ballPos.z > maxRange)
			{
				ballPos.z = maxRange;
			}
		}
		else
		{
			spinDir = 0;
		}
	}

	private int checkBallContact(int dt)
	{
		// Waits until the ball reaches the player's z, then steps it back along its velocity by
		// timeToHit to the crossing point, ignoring gravity over that step.
		if (physics.position.z < ballPos.z)
		{
			return 0;
		}

		int timeToHit = FixedMath.divide(physics.position.z - ballPos.z, physics.velocity.z);
		ballPredict.copyFrom(physics.position);
		ballPredict.addScaled(-timeToHit, physics.velocity);
		int offsetX = ballPredict.x - ballPos.x;
		boolean hit = false;
		int height = ballPredict.y;
		shotType = 1;

		// A right swing reaches balls 0 to BASE_LINE to the right, and a left swing 0 to
		// BACK_LIMIT to the left, both no higher than MAX_HEIGHT; swingDir 0 never hits. These
		// swings pick the LOB and SLICE rows.
		if (swingDir == 1)
		{
			if (height <= MAX_HEIGHT && offsetX >= 0 && offsetX <= BASE_LINE)
			{
				hit = true;
			}
			shotType = 1;
		}
		else if (swingDir == -1)
		{
			if (height <= MAX_HEIGHT && offsetX <= 0 && offsetX >= -BACK_LIMIT)
			{
				hit = true;
			}
			shotType = 2;
		}

		if (!hit)
		{
			resetPoint();
			recovering = true;
			idleTicks = 0;
			return 1;
		}

		physics.position.copyFrom(ballPredict);
		if (physics.position.y < 0)
		{
			physics.position.y = 0;
		}
		trailPos.copyFrom(physics.position);

		aimRacket();

		// A ball predicted above FAR_DEPTH, with ballPos.z below DOUBLES_WIDTH, switches to the
		// FLAT row and its levels.
		if (lastZone == ZONE_FAR && ballPos.z < TournamentRules.DOUBLES_WIDTH)
		{
			shotType = SHOT_FLAT;
		}

		int zone = classifyZone(shotType);
		boolean lob = RandomUtil.chance(zone * profile.backhand, 20) == 1;

		// Holding up or down can replace the shot with a fixed-power smash or drop, depending on
		// where both players stand; a drop also shortens the target to -ONE_THIRD_POINTS.
		if (holdingUp && opponent.ballPos.z > -TournamentRules.HALF_POINTS
				&& ballPos.z > TournamentRules.TWO_THIRDS_POINTS)
		{
			shotType = SHOT_SMASH;
			lastZone = ZONE_NEAR;
		}
		else if (holdingDown && opponent.ballPos.z < -TournamentRules.TWO_THIRDS_POINTS
				&& ballPos.z < TournamentRules.ONE_THIRD_POINTS)
		{
			shotType = SHOT_DROP;
			lastZone = ZONE_FAR;
			racketTarget.z = -TournamentRules.ONE_THIRD_POINTS;
		}

		physics.stepPlayer(racketTarget.x, racketTarget.z, shotPower(shotType, zone, lob), false, shotType);
		trailPos.copyFrom(physics.position);
		trailVel.copyFrom(physics.velocity);

		// The opponent becomes due to play the ball and this player starts recovering.
		isServing = false;
		opponent.isServing = true;
		recovering = true;
		idleTicks = 0;
		return 2;
	}

	private int classifyZone(int shot)
	{
		// Returns the level that shotPower multiplies by and divides by 10, so 10 is full power:
		// level 8 with entry 34 gives 8 × 2228224 / 10 = 1782579, about 27.2. Only the FLAT branch
		// can return 0, and it also lowers a ball above HIGH_BALL to that height.
		switch (shot)
		{
		case SHOT_FLAT:
			if (physics.position.y > HIGH_BALL)
			{
				physics.position.y = HIGH_BALL;
				return 8;
			}
			if (physics.position.y >= MID_BALL)
			{
				return 10;
			}
			if (physics.position.y >= MIN_REACH)
			{
				return 8;
			}
			return SHOT_FLAT;
		default:
			if (physics.position.y > FAST_BALL)
			{
				return 7;
			}
			if (physics.position.y > LOW_BALL)
			{
				return 8;
			}
			if (physics.position.y >= DROP_BALL)
			{
				return 10;
			}
			if (physics.position.y >= MIN_BALL)
			{
				return 8;
			}
			return 7;
		}
	}

	protected void mirrorState()
	{
		ballPos.x = -ballPos.x;
		ballPos.z = -ballPos.z;
		opponent.ballPos.x = -opponent.ballPos.x;
		opponent.ballPos.z = -opponent.ballPos.z;
		physics.position.x = -physics.position.x;
		physics.position.z = -physics.position.z;
		physics.velocity.x = -physics.velocity.x;
		physics.velocity.z = -physics.velocity.z;
		swingDir = -swingDir;
		spinDir = -spinDir;
	}

	protected void readInput(boolean swap)
	{
		// Either bit 0x8 or bit 0x100 counts as fire.
		firePressed = (pressedFlags & 0x108) != 0;
		game.canvas.refresh();

		// Bits are 0x4 left, 0x20 right, 0x2 up and 0x40 down. When swap is set, each pair is
		// exchanged to match the mirrored coordinates.
		if (!swap)
		{
			holdingLeft = (heldFlags & 4) != 0;
			holdingRight = (heldFlags & 0x20) != 0;
			holdingUp = (heldFlags & 2) != 0;
			holdingDown = (heldFlags & 0x40) != 0;
			pressedLeft = (pressedFlags & 4) != 0;
			pressedRight = (pressedFlags & 0x20) != 0;
			pressedUp = (pressedFlags & 2) != 0;
			pressedDown = (pressedFlags & 0x40) != 0;
		}
		else
		{
			holdingLeft = (heldFlags & 0x20) != 0;
			holdingRight = (heldFlags & 4) != 0;
			holdingUp = (heldFlags & 0x40) != 0;
			holdingDown = (heldFlags & 2) != 0;
			pressedLeft = (pressedFlags & 0x20) != 0;
			pressedRight = (pressedFlags & 4) != 0;
			pressedUp = (pressedFlags & 0x40) != 0;
			pressedDown = (pressedFlags & 2) != 0;
		}

		anyHeld = holdingLeft || holdingRight || holdingUp || holdingDown;
		anyPressed = pressedLeft || pressedRight || pressedUp || pressedDown;
	}

	private int shotPower(int shot, int level, boolean lob)
	{
		// Smash and drop ignore level and rating, with fixed powers 20 and 12. The other shots
		// index SHOT_POWER by shot, so shot must be 0 to 2 here.
		if (shot == 3)
		{
			return FixedMath.toFixed(20);
		}
		if (shot == 4)
		{
			return FixedMath.toFixed(12);
		}
		return level * FixedMath.toFixed(lob ? SHOT_POWER[shot][4] : SHOT_POWER[shot][profile.serve - 1]) / 10;
	}

	private int computeBallOffset()
	{
		// ratio is the time for the ball to cover the z distance to the player. The height there,
		// y + vy·t − GRAVITY·t²/2, puts lastZone in ZONE_FAR above FAR_DEPTH, ZONE_MID above
		// MID_DEPTH, or ZONE_NEAR otherwise.
		int ratio = FixedMath.divide(ballPos.z - physics.position.z, physics.velocity.z);
		int y = physics.position.y + FixedMath.multiply(ratio, physics.velocity.y);
		int squared = FixedMath.multiply(ratio, ratio);
		y += FixedMath.multiply(squared, -BallPhysics.GRAVITY / 2);
		if (y > FAR_DEPTH)
		{
			lastZone = ZONE_FAR;
		}
		else if (y > MID_DEPTH)
		{
			lastZone = ZONE_MID;
		}
		else
		{
			lastZone = ZONE_NEAR;
		}
		return ratio;
	}

	public void save(DataOutputStream out) throws Exception
	{
		score.save(out);
	}

	public void load(DataInputStream in) throws Exception
	{
		score.load(in);
		// Repositions the player from the loaded serving flag; opponent must already be set.
		applyServe(score.serving);
	}
}
