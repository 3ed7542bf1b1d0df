/*
 * A five-row settings screen for language, volume, sets per match, games per set and skin, with
 * each row an option picker stacked in one column. syncFromGame fills the labels and selects each
 * row's option from the current game values. It must run before input or paint, since the rows
 * start with no options. handleInput then moves the focused row up or down, or changes its option
 * and writes the choice straight back to the game, reloading labels, sound or background where
 * needed.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.GameScreen;
import tennis.Strings;

public class SettingsMenu {

	private static final int ROW_LANGUAGE	= 0;
	private static final int ROW_VOLUME			= 1;
	private static final int ROW_SETS			= 2;
	private static final int ROW_GAMES			= 3;
	private static final int ROW_SKIN			= 4;

	private static final int ROW_LAST			= 4;

	private OptionPicker[] rows = null;
	private int selectedRow;
	private GameScreen game;
	private GameScene navigator;
	private int rowCount;

	public SettingsMenu(GameScreen game, GameScene navigator) {
		this.game = game;
		this.navigator = navigator;
		rowCount = ROW_LAST;
		rowCount++;
		rows = new OptionPicker[ROW_LAST + 1];
		// Centers the stack on y 80. With five rows the first center sits two row steps above it,
		// and rows are spaced rowHeight - 1 so that neighbouring outlines overlap.
		int y = 80 - (rowCount - 1) * (GameAssets.rowHeight - 1) / 2;
		int i;
		for (i = 0; i <= ROW_LAST; i++) {
			rows[i] = new OptionPicker(64, y, game, null);
			y += GameAssets.rowHeight - 1;
		}
	}

	public void paint(Graphics g) {
		int i;
		for (i = 0; i <= ROW_LAST; i++)
			if (rows[i] != null)
				rows[i].paint(g);
	}

	private void updateRowStates() {
		int i;
		for (i = 0; i <= ROW_LAST; i++) {
			if (rows[i] != null) {
				int sides;
				if (i == selectedRow) {
					rows[i].focused = true;
					// The focused row shows left and right arrows, since 3 is SIDE_RIGHT |
					// SIDE_LEFT.
					sides = 3;
				} else {
					rows[i].focused = false;
					sides = 0;
				}
				rows[i].sides = sides;
			}
		}
	}

	private void buildOptionLabels() {
		String[][] labels = {
			{ Strings.getString(Strings.LANG_ENGLISH), Strings.getString(Strings.LANG_FRENCH),
				Strings.getString(5), Strings.getString(6), Strings.getString(7) },
			{ Strings.getString(Strings.STR_SOUND_VOLUME) + ": 0",
				Strings.getString(Strings.STR_SOUND_VOLUME) + ": 25",
				Strings.getString(Strings.STR_SOUND_VOLUME) + ": 50",
				Strings.getString(Strings.STR_SOUND_VOLUME) + ": 75",
				Strings.getString(Strings.STR_SOUND_VOLUME) + ": 100" },
			{ Strings.getString(Strings.STR_SET_1), Strings.getString(Strings.STR_SETS_3),
					Strings.getString(Strings.STR_SETS_5) },
			{ Strings.getString(Strings.STR_GAMES_6), Strings.getString(Strings.STR_GAMES_2) },
			{ Strings.getString(10) + ": " + Strings.getString(11),
				Strings.getString(10) + ": " + Strings.getString(12),
				Strings.getString(10) + ": " + Strings.getString(13),
				Strings.getString(10) + ": " + Strings.getString(14),
				Strings.getString(10) + ": " + Strings.getString(15),
				Strings.getString(10) + ": " + Strings.getString(16),
				Strings.getString(10) + ": " + Strings.getString(17) }
		};
		int i;
		for (i = 0; i <= ROW_LAST; i++)
			if (rows[i] != null)
				rows[i].setOptions(labels[i]);
	}

	public void syncFromGame() {
		int i;
		buildOptionLabels();
		selectedRow = 0;
		updateRowStates();

		i = GameScreen.language;
		rows[ROW_LANGUAGE].select(i);
		// Volume maps to an index in steps of 25, so 60 gives index 2, the 50 label. Unmatched
		// sets or games values fall back to index 0.
		i = game.volume / 25;
		rows[ROW_VOLUME].select(i);
		switch (game.setsPerMatch) {
			case 1: i = 0; break;
			case 3: i = 1; break;
			case 5: i = 2; break;
			default: i = 0; break;
		}
		rows[ROW_SETS].select(i);
		switch (game.gamesPerSet) {
			case 2: i = 1; break;
			case 6: i = 0; break;
			default: i = 0; break;
		}
		rows[ROW_GAMES].select(i);
		// skin is stored offset by 12 from the option index, e.g. 14 selects index 2.
		i = game.skin - 12;
		rows[ROW_SKIN].select(i);
	}

	public boolean handleInput(int held, int pressed, int delta) {
		int i;

		for (i = 0; i <= ROW_LAST; i++) {
			// With pressed 0 the pickers change nothing; only the focused row gets the real keys
			// below.
			if (rows[i] != null)
				rows[i].handleInput(0, 0, delta);
		}

		if ((pressed & 0x24) != 0) {
			rows[selectedRow].handleInput(held, pressed, 0);
			int n;
			switch (selectedRow) {
				case ROW_LANGUAGE:
					GameScreen.language = rows[ROW_LANGUAGE].selected;
					Strings.setLanguage(GameScreen.language);
					// Rebuilds every label in the new language, which also resets the focus to the
					// first row and reselects each option from the game.
					syncFromGame();
					navigator.setMessage(Strings.getString(Strings.STR_OPTIONS), -1, Strings.STR_BACK);
					break;
				case ROW_VOLUME:
					// The index is scaled back by 25, so index 3 gives 75. Nothing happens when
					// the value is unchanged.
					n = rows[ROW_VOLUME].selected * 25;
					if (n != game.volume) {
						// play a sample when sound is switched on again
						if (game.volume == 0) {
							game.volume = n;
							game.sound.applyVolume();
							game.sound.playSound(0);
						} else {
							game.volume = n;
							game.sound.applyVolume();
						}
					}
					break;
				case ROW_SETS:
					switch (rows[ROW_SETS].selected) {
						case 0: n = 1; break;
						case 1: n = 3; break;
						default: n = 5; break;
					}
					game.setsPerMatch = n;
					break;
				case ROW_GAMES:
					switch (rows[ROW_GAMES].selected) {
						case 0: n = 6; break;
						default: n = 2; break;
					}
					game.gamesPerSet = n;
					break;
				case ROW_SKIN:
					// This is the inverse of the offset read in syncFromGame. The old background
					// is unloaded before the new skin's image is requested.
					game.skin = 12 + rows[ROW_SKIN].selected;
					navigator.unloadBackground();
					navigator.ensureImage(game.skin);
					break;
			}
		} else if ((pressed & 2) != 0) {
			// The selection is clamped to the first and last rows rather than wrapping.
			selectedRow--;
			if (selectedRow < 0)
				selectedRow = 0;
			if (rows[selectedRow] == null)
				selectedRow++;
			updateRowStates();
		} else if ((pressed & 0x40) != 0) {
			selectedRow++;
			if (selectedRow > ROW_LAST)
				selectedRow = ROW_LAST;
			updateRowStates();
		}
		return false;
	}
}
