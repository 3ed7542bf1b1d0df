/*
 * Builds a fixed field of PLAYER_COUNT careers from parallel name, data and country tables.
 * players keeps them by fixed index, while rankedPlayers holds the same objects reordered by
 * score. sortRanking writes each player's rank position into its skill field. getRankingEntries
 * and load both sort before they return, and save and load walk players in index order, so the
 * stream layout depends on that order.
 */
package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class RankingTable {
	public static final int PLAYER_COUNT = 16;
	public static final int MIDDLE_RANK_LIMIT = 14;
	private static final String PLAYER_NAMES[] = {
		"Jason Finlow",
		"Tyrone Gardner",
		"Serge Sauvage",
		"Ralf Maeder",
		"Diego Cortez",
		"Frans Niehuijs",
		"Li Xan Chien",
		"Oxana Popova",
		"Samira Hassan",
		"Elke Moor-Watt",
		"Yvette Bollier",
		"Cathy Waters",
		"Flavia Bossoni",
		"Maria Garcia",
		"Jana Stankovic",
		"Roger Federer"
	};
	/**
	 * Holds four ints per player, passed in order as the fourth, fifth, sixth and eighth
	 * constructor arguments, so the table needs PLAYER_COUNT*4 entries.
	 */
	private static final int PLAYER_DATA[] = {
		 2, 2, 4, 0,
		 5, 4, 5, 1,
		 2, 1, 3, 2,
		 1, 1, 2, 3,
		 4, 2, 4, 4,
		 4, 4, 5, 5,
		 4, 4, 3, 6,
		 1, 2, 1, 0,
		 5, 5, 3, 1,
		 3, 4, 3, 2,
		 1, 1, 1, 3,
		 4, 5, 3, 4,
		 2, 4, 1, 5,
		 3, 4, 2, 6,
		 5, 5, 4, 7,
		 5, 5, 5, 8
	};
	private static final String COUNTRY_CODES[] = {
		"GBR", "USA", "FRA", "GER", "MEX", "NLD", "CHN", "RUS",
		"EGY", "AUT", "CAN", "AUS", "ITA", "ESP", "YUG", "CH"
	};

	public static final int TIER_TOP = 0;
	public static final int TIER_MIDDLE = 1;
	public static final int TIER_BOTTOM = 2;

	public PlayerCareer[] players;
	public PlayerCareer[] rankedPlayers;
	/**
	 * Set to null in the constructor and in load; no other method of this class fills it.
	 */
	public Vector cachedRanking;

	public RankingTable()
	{
		cachedRanking = null;
		players = new PlayerCareer[PLAYER_COUNT];
		rankedPlayers = new PlayerCareer[PLAYER_COUNT];
		initPlayers();
		return;
	}

	private void initPlayers()
	{
		int offset = 0;

		for (int idx = 0; idx < PLAYER_COUNT; idx++)
		{
			players[idx] = new PlayerCareer(
				idx,
				PLAYER_NAMES[idx],
				COUNTRY_CODES[idx],
				PLAYER_DATA[offset],
				PLAYER_DATA[offset + 1],
				PLAYER_DATA[offset + 2],
				false,
				PLAYER_DATA[offset + 3],
				idx + 1
			);
			// Both arrays share the same objects, so a sort reorders only rankedPlayers, while any
			// field change is seen through either array.
			rankedPlayers[idx] = players[idx];
			offset += 4;
		}
		return;
	}

	public void sortRanking()
	{
		PlayerCareer tmp;
		boolean hasSwapped = true;

		// A bubble sort by descending score that repeats until a pass makes no swap. The strict <
		// keeps players with equal scores in their current relative order.
		while (hasSwapped != false)
		{
			hasSwapped = false;

			for (int j = 0; j < PLAYER_COUNT - 1; j++)
			{
				if (rankedPlayers[j].score < rankedPlayers[j + 1].score)
				{
					tmp = rankedPlayers[j];
					rankedPlayers[j] = rankedPlayers[j + 1];
					rankedPlayers[j + 1] = tmp;
					hasSwapped = true;
				}
			}
		}
		// Rank 1 goes to the highest score and rank 16 to the lowest.
		for (int j = 0; j < PLAYER_COUNT; j++)
		{
			rankedPlayers[j].skill = j + 1;
		}
		return;
	}

	public String getPlayerName(int index)
	{
		return players[index].getSurname();
	}
	
	public PlayerCareer findCurrentPlayer()
	{
		for (int i = 0; i < PLAYER_COUNT; i++)
		{
			if (players[i].careerMode != false)
			{
				return players[i];
			}
		}
		return null;
	}

	public Vector getRankingEntries()
	{
		RankEntry e;
		Vector vector;

		sortRanking();
		vector = new Vector();
		for (int i = 0; i < PLAYER_COUNT; i++)
		{
			e = new RankEntry(i + 1, rankedPlayers[i].playerName, rankedPlayers[i].score);
			vector.addElement(e);
		}
		return vector;
	}

	public void save(DataOutputStream stream) throws Exception
	{
		for (int i = 0; i < PLAYER_COUNT; i++)
		{
			players[i].save(stream);
		}
		return;
	}

	public void load(DataInputStream stream) throws Exception
	{
		cachedRanking = null;
		for (int i = 0; i < PLAYER_COUNT; i++)
		{
			players[i].load(stream);
			// Resets playerIndex to the array slot after loading, so it matches the position
			// whatever the stream held.
			players[i].playerIndex = i;
		}
		sortRanking();
		return;
	}

	/**
	 * Ranks 1–6 are top, 7–14 middle and 15 or above bottom; zero or negative ranks also fall in
	 * the top tier.
	 */
	public int getTier(int rank)
	{
		if (rank <= 6)
		{
			return TIER_TOP;
		}
		if (rank <= 14)
		{
			return TIER_MIDDLE;
		}
		return TIER_BOTTOM;
	}
}
