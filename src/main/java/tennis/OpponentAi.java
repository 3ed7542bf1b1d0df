package tennis;

// computer-controlled opponent state machine

public class OpponentAi extends Player {
	public static final int STATE_IDLE = 0;
	
	// chase ball fired by the human player
	public static final int STATE_CHASE = 1;
	// hit the ball in the chosen direction
	public static final int STATE_SHOT_ATTACK = 11;
	public static final int SUB_CHASE_WAIT = 12;
	
	// waiting for an incoming attack
	public static final int STATE_DEFEND = 2;
	public static final int SUB_DEFEND_WAIT = 21;
	
	// starting a serve
	public static final int STATE_SERVE = 3;
	protected static final int SUB_SERVE_WAIT = 31;
	private static final int SUB_SERVE_AIM = 32;
	private static final int SUB_SERVE_HOLD = 33;
	private static final int SUB_SERVE_SETTLE = 34;

	// current AI state
	public int aiState = STATE_IDLE;
	private int subState = 0;
	private int timer = 0;
	private int thinkDelay = FixedMath.fromRatio(0, 7000);
	private int reactionTime = FixedMath.fromRatio(1, 0);
	private static final int baseWait = FixedMath.fromRatio(1, 0);
	private int waitTime;
	
	private static final int waitStep = FixedMath.fromRatio(0, 100);
	
	private static final int tolerance = FixedMath.fromRatio(1, 8000);

	private int targetX = 0;
	private int targetY = TournamentRules.MAX_POINTS;
	// shot flags: 0x04 left, 0x20 right, 0x02 up, 0x40 down
	private int shotFlags = 0;

	private int lastState = -1;

	public OpponentAi(TennisGame parent, int t) {
		super(parent, t);
	}

	// run the handler of the current state, then process the simulated input
	public int tick(int held, int pressed, int dt) {
		if (lastState != aiState) {
			lastState = aiState;
		}
		
		// When the ball comes down the court the state is mirrored before reading input, so
		// handlers can work in a single orientation.
		if (ballGoingDown) {
			mirrorState();
		}
		readInput(ballGoingDown);
		
		switch (aiState) {
			case STATE_IDLE:		handleIdle(dt); 	break;
			case STATE_CHASE:		handleChase(dt); 	break;
			case STATE_DEFEND:		handleDefend(dt);	break;
			case STATE_SERVE:		handleServe(dt); 	break;
			case STATE_SHOT_ATTACK:	handleAttack(dt); 	break;
		}
		
		anyHeld = holdingLeft || holdingRight || holdingUp || holdingDown;
		anyPressed = pressedLeft || pressedRight || pressedUp || pressedDown;
		
		int phase = dispatchState(dt);
		
		// The second mirror restores the original orientation, so both calls must stay paired
		// around input handling.
		if (ballGoingDown) {	// revert states after input has been processed correctly
			mirrorState();
		}
		return phase;
	}

	// while the rally runs: chase the ball once it has left z = 0, or start a serve
	private void handleIdle(int dt) {
		if (!rallyOver) {
			if (isServing) {
				if (physics.velocity.z != 0) {
					enterChase();
				}
			} else {
				enterServe();
			}
		}
	}

	// move towards the ball and choose a shot once it is in reach
	private void handleChase(int dt) {
		if (rallyOver) {
			enterIdle();
		} else if (state == 4) {
			enterServe();
		} else if ( !isServing ) {
			enterDefend();
		} else {
			// Nothing is aimed until the ball has height above zero, and the division below by
			// physics.velocity.z relies on this check.
			if (physics.velocity.z <= 0) {
				return;
			}
			if (subState == SUB_CHASE_WAIT) {
				timer += dt;
				// The reaction delay is looked up by backhand level, which is assumed to be 1 to 5
				// so that backhand minus 1 is a valid index.
				if (timer < CHARGE_RATE[0][profile.backhand - 1]) {
					return;
				}
				subState = 0;
			}
			
			// Projects the ball's x position to the player's depth in proportion to z, then takes
			// the difference from the player's own x.
			int ox = FixedMath.divide( FixedMath.multiply( physics.velocity.x, ballPos.z - physics.position.z ), physics.velocity.z )
						+ physics.position.x 
						- ballPos.x;
			int oz = (racketTarget.z) - (ballPos.z);
			boolean pressing = true;
			boolean netDone = false;
			if (ox > (tolerance)) {
				holdingRight = true;
				pressedRight = true;
				pressing = false;
			} else if (ox < (-(tolerance))) {
				holdingLeft = true;
				pressedLeft = true;
				pressing = false;
			}
			// The depth window is asymmetric and shifts with the opponent's shot type 4, allowing
			// less overshoot in one direction.
			if (oz > (opponent.shotType == 4 ? (tolerance) : -(tolerance))) {
				holdingDown = true;
				pressedDown = true;
				pressing = false;
			} else if (oz < (opponent.shotType == 4 ? -((tolerance)>>1) : -((tolerance)<<1))) {
				holdingUp = true;
				pressedUp = true;
				pressing = false;
			}
			if (physics.position.z >= ballPos.z - ((tolerance)<<1)) {
				netDone = true;
			}
			// A shot is chosen once no correction is needed or the player has reached the ball's
			// depth.
			if (pressing || netDone) {
				chooseShot();
				firePressed = true;
			}
		}
	}

	private void handleAttack(int dt) {
		if (rallyOver) {
			enterIdle();
		} else if (state == 4) {
			enterServe();
		} else if (!isServing) {
			enterDefend();
		} else if (state != 8) {
			enterIdle();
		} else {
			applyShot();
		}
	}

	// after a reaction delay, move back to the centre and to the target depth
	private void handleDefend(int dt) {
		if (rallyOver) {
			enterIdle();
		} else if(state == 4) {
			enterServe();
		} else if (isServing) {
			enterChase();
		} else {
			if (subState == SUB_DEFEND_WAIT) {
				timer += dt;
				if (timer < CHARGE_RATE[0][profile.backhand - 1]) {
					return;
				}
				subState = 0;
			}
			if (ballPos.x > tolerance) {
				holdingLeft = true;
			} else if(ballPos.x < -(tolerance) ){
				holdingRight = true;
			}
			if (ballPos.z < targetY - (tolerance)) {
				holdingDown = true;
			} else if(ballPos.z > targetY + (tolerance)) {
				holdingUp = true;
			}
		}
	}

	// serve: wait, pick and walk to a target x, wait, then hit after a random delay
	private void handleServe(int dt) {
		if (rallyOver) {
			enterIdle();
		} else if(state == 5) {
			enterDefend();
		} else {
			timer += dt;
			switch(subState) {
				case 0:
					if (state == 4) {
						enterServe();
					}
				break;
				case SUB_SERVE_WAIT:
					if (timer >= thinkDelay) {
						if (RandomUtil.chance(profile.backhand, 2) == 1) {
							targetX = 0;
						} else {
							// Picks 0, half or one SCALE_A, and flips the sign when the player
							// faces away so the target stays on the same side of the court.
							targetX = RandomUtil.nextIndex(3) * TournamentRules.SCALE_A / 2;
							if (!facingForward) {
								targetX = -targetX;
							}
						}
						subState = SUB_SERVE_AIM;
					}
				break;
				case SUB_SERVE_AIM:
					if (ballPos.x < targetX - ((tolerance)>>2)) {
						holdingRight = true;
					} else if (ballPos.x > targetX + ((tolerance)>>2)) {
						holdingLeft = true;
					} else {
						subState = SUB_SERVE_HOLD;
						timer = 0;
					}
				break;
				case SUB_SERVE_HOLD:
					if (timer >= thinkDelay) {
						subState = SUB_SERVE_SETTLE;
						timer = 0;
						// The wait varies in waitStep units by a random value from -4 to 4, scaled
						// by 6 minus backhand, so a backhand of 5 gives spreads of only one step
						// and a backhand of 1 gives five.
						waitTime = baseWait + ((RandomUtil.nextIndex(9) - 4) * (6-profile.backhand)) * waitStep;
						firePressed = true;
					}
				break;
				case SUB_SERVE_SETTLE:
					if (timer >= waitTime) {
						firePressed = true;
						timer = 0;
						subState = 0;
					}
				break;
			}
		}
	}

	// transition to SERVE
	private void enterServe() {
		aiState = STATE_SERVE;
		subState = SUB_SERVE_WAIT;
		timer = 0;
	}

	// mirror the opponent's racket target and apply the racket offset
	private void updateCounters() {
		racketTarget.copyFrom(opponent.racketTarget);
		// The opponent's target is negated because both sides share one coordinate frame and face
		// each other.
		racketTarget.negate();
		racketTarget.z += restTicks;
	}

	// transition to CHASE, y target follows the mirrored racket target
	private void enterChase() {
		aiState = STATE_CHASE;
		if (opponent.ballPos.z < -TournamentRules.DOUBLES_WIDTH) {
			subState = SUB_CHASE_WAIT;
		}
		timer = 0;
		updateCounters();
		targetY = racketTarget.z;
	}

	// transition to IDLE
	private void enterIdle() {
		aiState = STATE_IDLE;
		targetY = TournamentRules.MAX_POINTS;
	}

	// transition to DEFEND, occasionally randomise y target
	private void enterDefend() {
		aiState = STATE_DEFEND;
		subState = SUB_DEFEND_WAIT;
		timer = 0;
		
		// Half the time a random depth is taken, clamped to at least two POINT_STEP units;
		// otherwise the previous targetY is kept.
		if (RandomUtil.nextIndex(2) == 0) {
			targetY = RandomUtil.nextIndex(TournamentRules.MAX_POINTS);
			if (targetY < TournamentRules.POINT_STEP<<1) {
				targetY = TournamentRules.POINT_STEP<<1;
			}
		}
	}

	// transition to ATTACK, pick shot flags by backhand weighting
	private void chooseShot() {
		aiState = STATE_SHOT_ATTACK;
		shotFlags = 0;
		if (RandomUtil.chance(profile.backhand, 3) == 1) {
			if (RandomUtil.nextIndex(2) == 0) {
				if (opponent.ballPos.z < -TournamentRules.HALF_POINTS) {
	    			if (opponent.ballPos.x > 0) {
	    				shotFlags |= 0x04;
	    			} else {
	    				shotFlags |= 0x20;
	    			}
	    		} else if (opponent.ballPos.z < -TournamentRules.HALF_POINTS) {
	    			shotFlags |= 0x20;
	    		} else {
	    			shotFlags |= 0x04;
	    		}
			} else {
				if (opponent.ballPos.z > -TournamentRules.HALF_POINTS) {
	    			shotFlags |= 0x02;
	    		} else {
	    			shotFlags |= 0x40;
	    		}
			}
		} else { // random direction
			switch (RandomUtil.nextIndex(4)) {
    			case 0: shotFlags |= 0x04 ; break;
    			case 1: shotFlags |= 0x20; break;
    			case 2: shotFlags |= 0x02;
    					break;
    			case 3: shotFlags |= 0x40;
    					break;
    		}
		}
	}

	// copy shotFlags into holdingLeft/Right/Up/Down for physics
	private void applyShot() {
		holdingLeft  = (shotFlags & 0x04) != 0;
		holdingRight = (shotFlags & 0x20) != 0;
		holdingUp = (shotFlags & 0x02) != 0;
		holdingDown = (shotFlags & 0x40) != 0;
	}
}
