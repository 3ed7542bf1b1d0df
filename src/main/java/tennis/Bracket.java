package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

/**
 * Sixteen-player knockout: each round pairs slots 2i and 2i+1, and the winner is kept in slot 2i.
 */
public class Bracket
{
	public static final int
		STATE_IDLE				= 0,
		STATE_PICKING			= 1,
		STATE_PLAYED			= 2,
		STATE_ROUND_DONE		= 3,
		STATE_ADVANCING			= 4,
		STATE_FINISHED			= 5;

	public int state = STATE_IDLE;
	private TennisGame game = null;
	private Random random = new Random();

	public int stage = -1;
	public int careerId = -1;
	public int opponentId = -1;
	public int matchIndex = -1;


	public int	setsPerMatch;
	public int	gamesPerSet;
	private int speedFactor;

	public static final int
			ROUND_NONE	= 0,
			ROUND_ONE	= 1,
			ROUND_TWO	= 2,
			ROUND_THREE = 3,
			ROUND_FOUR	= 4;

	// players and their match scores
	public PlayerCareer[] players = null;
	public Score[] matches = null;

	public int playerCount = 0;
	private int round = ROUND_NONE;
	
	/**
	 * Must be a power of two, 16 for four rounds; save and load write exactly this many entries.
	 */
	private int bracketSize = 16;


	public Bracket( TennisGame game_ )
	{
		game = game_;

		// preallocate one entry per player
		playerCount = bracketSize;
		players = new PlayerCareer[ bracketSize ];
		matches = new Score[ bracketSize ];

		for (int i = 0; i < bracketSize; ++i) {
            players[ i ] = null;
            matches[ i ] = null;
        }
	}


	public void start()
	{
		// Ignored while a tournament is in progress.
		if (state != STATE_IDLE && state != STATE_FINISHED)
			return;

		setsPerMatch = game.setsPerMatch;
		gamesPerSet = game.gamesPerSet;
		computeSpeed();

		playerCount = bracketSize;

		// allocate
		for (int i = 0; i < playerCount; ++i)
		{
			// Takes the first 16 ranked players; the roster must hold at least that many.
			players[ i ] = game.roster.rankedPlayers[ i ];
			// clear all the match scores, too
			matches[ i ] = new Score( game );
		}

		// randomize bracket
		for (int t = 0; t < 16; ++t)
        {
            for (int i = 0; i < playerCount - 1; ++i) {
                // Each swap happens with a 1-in-4 chance.
                if ((random.nextInt() & 3) == 0) {
                    PlayerCareer tmp = players[i];
                    players[i] = players[t];
                    players[t] = tmp;
                }
            }
        }

		for (int i = 0; i < playerCount; ++i)
		{
			players[ i ].shiftHistory();
			players[ i ].addPoints( 0, 10 );
		}

		// Expects a careerMode player in the bracket; otherwise the ids stay -1.
		findCurrentMatch();

		// stage cycles through 0..3
		if ( stage == -1 || stage >= 3 ) {
			stage = 0;
		} else {
			stage += 1;
		}

		// start the round
		round = ROUND_ONE;
		state = STATE_PICKING;
	}


	public void recordMatch( final Score score1, final Score score2 )
	{
		if (state != STATE_PICKING && state != STATE_ADVANCING) {
			return;
		}

		// Slot pair of the user's match; the winner is moved to the even slot.
		final int firstSlot = matchIndex * 2;
		final int secondSlot = firstSlot + 1;
		final int winnerId;
		final Score winnerScore, loserScore;
		if (score1.matchWon){
			// first score won: the career player advances
			winnerId = careerId;
			winnerScore = score1;
			loserScore = score2;
		} else {
			// second score won: the opponent advances
			winnerId = opponentId;
			winnerScore = score2;
			loserScore = score1;
		}
		// Puts the winner in the even slot so nextRound keeps the right player.
		if( players[ firstSlot ].playerIndex != winnerId) {
			swapPlayers( firstSlot, secondSlot );
		}
		matches[ firstSlot ] = winnerScore;
		matches[ secondSlot ] = loserScore;
		animateWinner( winnerId );

		// mark the state
		state = STATE_PLAYED;
	}


	/** Resolve all the other matches of the current round. */
	public void resolveMatches()
	{
		if (state != STATE_PLAYED && state != STATE_ADVANCING) {
			return;
		}

		// Each pass records results back into the even slots, which nextRound relies on.
		int matchCount = playerCount / 2;
		int matchSlot = 0;
		int firstSlot, secondSlot;
		for ( int i = 0; i < matchCount; ++i ) {
			firstSlot = i * 2;
			secondSlot = firstSlot + 1;

			if (players[firstSlot].playerIndex == careerId
					|| players[secondSlot].playerIndex == careerId) {
				// skip the match where user played
				continue;
			}
			// simulate it; the winner ends up in the first slot
			playMatch(firstSlot, secondSlot);
		}
		state = STATE_ROUND_DONE;
	}


	/** Advance to the next round.
	 *
	 * @return true if the final round is over
	 */
	public boolean nextRound()
	{
		if ( state != STATE_ROUND_DONE ) {
			return false;
		}
		// After the fourth round 16/2/2/2 leaves a single final pair, and its winner is in slot 0.
		if ( round == ROUND_FOUR ) {
			// only the winner in the first slot is left
			playerCount = 1;
			players[ 1 ] = null;
			game.roster.sortRanking();
			state = STATE_FINISHED;
			return true;
		}
		round++;
		// Compacts winners from even slots: 16 to 8 to 4 to 2.
		playerCount /= 2;
		// advance bottom winners to top
		for ( int i = 0; i < playerCount; ++i ) {
			players[ i ] = players[ i * 2 ];
			matches[ i ] = null;
		}

		// make room for the rest
		for ( int i = 0; i < playerCount; ++i ) {
			// Clears the upper half so stale entries are not saved.
			players[ playerCount + i ] = null;
			matches[ i ] = null;
		}

		findCurrentMatch();

		// mark that we're ready for the new match
		state = STATE_ADVANCING;
		return false;
	}


	public String getRoundName()
	{
		switch (round)
		{
			case ROUND_ONE: return Strings.getString(Strings.STR_FIRST_ROUND);
			case ROUND_TWO: return Strings.getString(Strings.STR_QUARTERFINAL);
			case ROUND_THREE: return Strings.getString(Strings.STR_SEMIFINAL);
			case ROUND_FOUR: return Strings.getString(Strings.STR_FINAL);
			default: return "";
		}
	}


	private void swapPlayers( int i0, int i1 )
	{
		PlayerCareer tmp = players[ i0 ];
		players[ i0 ] = players[ i1 ];
		players[ i1 ] = tmp;
	}


	private void findCurrentMatch()
	{
		// find the match for this round
		opponentId = careerId = matchIndex = -1;
		int i = 0;
		while ( i < playerCount )
		{
			// Only the first careerMode player counts as the user.
			if ( players[ i ].careerMode )
			{
				careerId = players[ i ].playerIndex;
				// get the second
				if ( ( i & 0x1 ) == 0 )
					opponentId = players[ i + 1 ].playerIndex;
				else
					opponentId = players[ i - 1 ].playerIndex;	// & 0x1 == 1
				matchIndex = i / 2;
				break;
			}
			i++;
		}
	}


	private String playMatch( int playerIndex0, int playerIndex1 )
	{
		PlayerCareer aPlayer0 = players[ playerIndex0 ];
		PlayerCareer aPlayer1 = players[ playerIndex1 ];
		PlayerCareer aWinner = null;
		
		// set up the scores
		Score score0 = new Score( game );
		Score score1 = new Score( game );
		// 1120 ends the loop; every other code means the match goes on.
		int pointEventCode = 1000;
		
		// reusable vars
		int serverWeight = 0;
		int receiverWeight = 0;
		int player0Score = 0;
		int player1Score = 0;
		Score winScore;
		Score loseScore;

		winScore = score0;
		loseScore = score1;
		score0.reset( true, setsPerMatch, gamesPerSet );
		score1.reset( false, setsPerMatch, gamesPerSet );
		// simulate points until the match is decided
		while ( pointEventCode != 1120 )
		{	
			// reset weights
			serverWeight = receiverWeight = player0Score = player1Score = 0;

			// calc weights
			int rnd = RandomUtil.chance(score0.serving ? 2: 1, score1.serving ? 2 : 1);

			// The weights sum to 5, an odd number, so a tie never occurs and the fallback branch
			// is unreachable.
			serverWeight += 2 * rnd;
			receiverWeight += 2 * (1 - rnd);
			rnd = RandomUtil.chance(aPlayer0.forehand, aPlayer1.forehand );
			serverWeight += rnd;
			receiverWeight += 1 - rnd;

			rnd = RandomUtil.chance(aPlayer0.backhand, aPlayer1.backhand );
			serverWeight += rnd;
			receiverWeight += 1 - rnd;

			rnd = RandomUtil.chance(aPlayer0.serve, aPlayer1.serve );
			serverWeight += rnd;
			receiverWeight += 1 - rnd;

			// weighted ranking
			if (serverWeight > receiverWeight) {
				winScore = score0;
				loseScore = score1;
				aWinner = aPlayer0;
			} else if (receiverWeight > serverWeight) {
				winScore = score1;
				loseScore = score0;
				aWinner = aPlayer1;
			} else  // undecided winner
			{
				rnd = RandomUtil.chance(1, 1);
				winScore = 0 == rnd ? score0 : score1;
				loseScore = 0 == rnd ? score1 : score0;
				aWinner = 0 == rnd ? aPlayer0 : aPlayer1;
			}

			pointEventCode = winScore.scorePoint( loseScore );

			animateResult( aWinner.playerIndex, pointEventCode );
		}
		// the match winner gets the round's points
		animateWinner( aWinner.playerIndex );
		
		// store result - swap first if necessary
		if ( winScore != score0 ) {
			swapPlayers( playerIndex0, playerIndex1 );
		}
		matches[ playerIndex0 ] = winScore;
		matches[ playerIndex1 ] = loseScore;
		
		return winScore.setScores( loseScore );
	}


	/** Serialize into given stream. */
	public void save( DataOutputStream out ) throws Exception {
		out.writeInt( state );
		out.writeInt( stage );
		out.writeInt( careerId );
		out.writeInt( opponentId );
		out.writeInt( matchIndex );
		out.writeInt( round );
		out.writeInt( playerCount );
		out.writeInt( setsPerMatch );
		out.writeInt( gamesPerSet );

		// write the players through their indices
		for (int i = 0; i < bracketSize; ++i) {
            // Players are stored by index, with -1 for an empty slot; load reads the same order.
            out.writeInt(players[i] == null ? -1 : players[i].playerIndex);
        }
	}

	/** Load from given stream. */
	public void load( DataInputStream in ) throws Exception {
		// Fields must be read in the same order save wrote them.
		state = in.readInt();
		stage = in.readInt();
		careerId = in.readInt();
		opponentId = in.readInt();
		matchIndex = in.readInt();
		round = in.readInt();
		playerCount = in.readInt();
		setsPerMatch = in.readInt();
		gamesPerSet = in.readInt();

		computeSpeed();

		for (int i = 0; i < bracketSize; ++i)
		{
            // re-load player indices to rosters
            final int playerIndex = in.readInt();
            // Match scores are not stored; after loading, matches keeps whatever it held before.
            players[i] = (playerIndex == -1 ? null : game.roster.players[playerIndex]);
        }
	}


	/** Increase winner's career points.
	 * @param playerId index of the player
	 */
	private void animateWinner( int playerId ) {
		int points = 0;
		int tickMov = 0;

		// how much to move based on the animation speed
		switch ( round )
		{
			case ROUND_ONE:
				points = 100;
				tickMov = 10;
				break;
			case ROUND_TWO:
				points = 100;
				tickMov = 10;
				break;
			case ROUND_THREE:
				points = 200;
				tickMov = 10;
				break;
			case ROUND_FOUR:
				points = 400;
				tickMov = 10;
				break;
		}

		// Longer matches animate faster: 6 games per set double the speed, 3 or 5 sets
		// multiply it by 2 or 3, so up to 6.
		tickMov *= speedFactor;
		game.roster.players[ playerId ].addPoints( points, tickMov );
	}


	/** Animate the point winner's score on certain point events.
	 * @param playerId index of the player who earns points
	 * @param pointEventCode type of point event that triggers animation of scores
	 */
	public void animateResult( int playerId, int pointEventCode )
	{
		int tickMov = 0;

		// Only these event codes animate; all others add nothing.
		switch ( pointEventCode )
		{
			case 1080:
			case 1090:
				tickMov = 1;
				break;
			case 1110:
			case 1120:
				tickMov = 5;
				break;
			default:
				return;
		}

		tickMov *= speedFactor;
		game.roster.players[ playerId ].addPoints( 0, tickMov );
	}


	/** Cache speed bonuses based on chosen settings.
	 */
	private void computeSpeed() {
		switch ( gamesPerSet )
		{
			case 6:
				speedFactor = 2;
				break;
			default:
				speedFactor = 1;
				break;
		}

		switch ( setsPerMatch ) {
			case 3:
				speedFactor *= 2;
				break;
			case 5:
				speedFactor *= 3;
				break;
			default:
				break;
		}
	}
}
