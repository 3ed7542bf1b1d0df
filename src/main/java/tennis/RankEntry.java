package tennis;

public class RankEntry {
	/**
	 * Rank position
	 */
	public int rank;

	/**
	 * Player name, cut to 14 characters when parsed from a record
	 */
	public String playerName;

	/**
	 * Score
	 */
	public int points;

	/**
	 * Standard Constructor
	 * 
	 * @param rank - Rank position
	 * @param playerName - Player name
	 * @param points - Score
	 */
	public RankEntry(int rank, String playerName, int points) {
		this.rank = rank;
		this.playerName = playerName;
		this.points = points;
	}

	/**
	 * Inflates a hiscore record back to a rank entry
	 * @param record string representing a hiscore record (rank, playerName, points)
	 */
	public RankEntry(String record) {

		// Expects a record of the form "rank name points". The name may contain spaces, because
		// only the first and last spaces split the fields.
		int rankStock = 0, nameStock = 0, delimiter = 0;

		// locate the first and last space
		rankStock = record.indexOf(' ');
		nameStock = record.lastIndexOf(' ');

		// invalid format
		if (rankStock == -1 || nameStock == -1 || rankStock == nameStock) {
			// On a malformed record the fields keep their defaults, with a null name; non-numeric
			// fields throw NumberFormatException.
			return;
		}

		// get the rank field
		String rankVal = record.substring(0, rankStock);
		rank = Integer.parseInt(rankVal);

		// get the score field
		String scoreVal = record.substring(nameStock + 1, record.length());
		points = Integer.parseInt(scoreVal);

		// get player name field and write the substring
		delimiter = nameStock - rankStock - 1;

		// Moves the end back so at most 14 characters of the name are kept: a 20-character name
		// ends 6 characters earlier.
		if (delimiter > 14) {
			nameStock = nameStock - (delimiter - 14);
		}

		playerName = record.substring(rankStock + 1, nameStock);

	}
}
