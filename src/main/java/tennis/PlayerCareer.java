package tennis;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PlayerCareer {
	// history list size
	public static final int HISTORY_SIZE = 10;
	
	public static final int BASE_RATING = 10; 
	public static final int MAX_SKILL = 5;
	public static final int MIN_SKILL = 1;
	public static final int SKILL_BONUS = BASE_RATING;	
	
	public int playerIndex;

	public int skill = 0;
	
	// profile name, stored only in career mode
	public String profileName = null;
		
	// career mode if true, otherwise training mode
	public boolean careerMode;
		
	public String playerName;
	
	public String country;
	
	public int colorVariant;
	
	// player attributes, upgraded up to 5
	public int forehand;
	public int backhand;
	public int serve;

	public static final int START_RATING = 10;
	
	public static final int RATING_LOW = 100;
	public static final int RATING_MEDIUM = 100;
	public static final int RATING_HIGH = 200;
	public static final int RATING_MAX = RATING_LOW + RATING_MEDIUM + RATING_HIGH;

	public static final int PROGRESS_LIMIT = 50;

	public static final int LEVEL_STEP = 10;

	// total difficulty points accumulated
	private int totalPoints = 0;
	
	// ranking score
	public int score = 0;

	// progress towards the next random upgrade
	public int progress = PROGRESS_LIMIT * 3 / 5;
		
	// history of the most recent points earned
	private int[] history;
	
	// add points just earned to the history list and the total history
	public void addPoints(int p, int difficulty) {
		// The newest entry always goes in the last slot, so shiftHistory must run before each call
		// or the previous value in that slot is lost.
		history[history.length - 1] = p;

		totalPoints += difficulty;
		if (careerMode) {
			progress += difficulty;
			// The overflow is carried over, so with a limit of 50, progress 45 plus difficulty 10
			// leaves 5 and triggers one upgrade.
			if (progress > PROGRESS_LIMIT) {
				progress -= PROGRESS_LIMIT;
				
				randomUpgrade();
			}
		}

		// Score counts every history entry plus its difficulty, while shiftHistory later removes
		// only the points part of the oldest entry.
		score += p + difficulty;
	}
	
	private void randomUpgrade() {
		// The loop runs only while at least one attribute is below 5; at a total of 15 every
		// attribute is at 5 and no index could end the retry loop.
		if (forehand+backhand+serve < 15) {
			boolean found = false;
			while (!found) {
				switch (RandomUtil.nextIndex(3)) {
				case 0:
					if (forehand < 5){
						forehand++;
						found = true;
					}
					break;
				case 1:
					if (backhand < 5){
						backhand++;
						found = true;
					}
					break;
				case 2:
					if (serve < 5){
						serve++;
						found = true;
					}
					break;
				}
			}
		}
	}
	
	public void shiftHistory() {
		// Drops the oldest entry from the score before it is overwritten, so the score tracks only
		// the retained window.
		score -= history[0];
		
		int i = 0;
		while (i < history.length - 1) {
			history[i] = history[i + 1];
			i++;
		}
		history[i] = 0;
	}
	
	public PlayerCareer(int index, String name, String country,
			int forehand, int backhand, int serve, 
			boolean career, int pt, int skill) {
		playerIndex = index;
		playerName = name;
		this.country = country;
		this.forehand = forehand;
		this.backhand = backhand;
		this.serve = serve;
		careerMode = career;
		colorVariant = pt;
		this.skill = skill;
		
		history = new int[HISTORY_SIZE];
		for (int pos = 0; pos < HISTORY_SIZE; pos++) {
			history[pos] = 0;
		}
	}
	
	/**
	 * Field order must match load exactly; the three strings are written only in career mode, and
	 * writeUTF fails on a null profileName.
	 */
	public void save(DataOutputStream output) throws Exception {
		output.writeInt(forehand);
		output.writeInt(backhand);
		output.writeInt(serve);
		output.writeInt(totalPoints);
		output.writeInt(progress);
		output.writeInt(score);
		for (int i = 0; i < HISTORY_SIZE; i++) {
			output.writeInt(history[i]);
		}
		output.writeBoolean(careerMode);
		if (careerMode) {
			output.writeUTF(profileName);
			output.writeUTF(playerName);
			output.writeUTF(country);
		}
	}
	
	/**
	 * Reads in the same order as save; in training mode the name, profile and country keep their
	 * current values.
	 */
	public void load(DataInputStream input) throws Exception {
		forehand = input.readInt();
		backhand = input.readInt();
		serve = input.readInt();
		totalPoints = input.readInt();
		progress = input.readInt();
		score = input.readInt();
		for (int i = 0; i < HISTORY_SIZE; i++) {
			history[i] = input.readInt();
		}
		careerMode = input.readBoolean();
		if (careerMode) {
			profileName = input.readUTF();
			playerName = input.readUTF();
			country = input.readUTF();
		}
	}

	// returns last word in player name
	public String getSurname() {
		// A name without a space is returned whole; a trailing space yields an empty surname.
		int pos = playerName.lastIndexOf(' ');
		if (pos != -1) {
			return playerName.substring(pos + 1);
		} else {
			return playerName;
		}
	}
}
