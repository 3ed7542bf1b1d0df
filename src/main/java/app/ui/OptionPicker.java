/*
 * A one-line widget that shows one of a list of text options and changes the selection with
 * wrap-around, skipping options marked disabled. setOptions enables every option and selects the
 * first, and handleInput steps forward on bit 0x20 of pressed and back on bit 4.
 */
package app.ui;

import tennis.GameScreen;

public class OptionPicker extends Widget {

	public int selected = 0;
	private String[] options = null;
	private boolean[] enabled = null;
	private GameScreen game = null;

	public OptionPicker(int x, int y, GameScreen myGame, String[] options) {
		super(x, y, myGame.assets);
		if (options != null)
			setOptions(options);
	}

	public void setEnabled(int index, boolean status) {
		if (index >= 0 && index < enabled.length)
			enabled[index] = status;
	}

	public void setOptions(String[] options) {
		this.options = options;
		enabled = new boolean[options.length];
		int n;
		for (n = 0; n < enabled.length; n++)
			enabled[n] = true;
		select(0);
		sides = 3;
	}

	public void select(int optionIndex) {
		// An index that is out of range or disabled leaves both selected and the shown text
		// unchanged.
		if (optionIndex >= 0 && optionIndex < options.length) {
			if (enabled[optionIndex]) {
				selected = optionIndex;
				setText(options[optionIndex]);
			}
		}
	}

	public boolean handleInput(int held, int pressed, int delta) {
		// next enabled option, wrapping around
		if ((pressed & 0x20) != 0) {
			do {
				selected++;
				if (selected >= options.length)
					selected = 0;
			}
			while (!enabled[selected]);

			// The loop stops only on an enabled index, so this call succeeds and updates the text.
			select(selected);
			return true;
		}
		// previous enabled option, wrapping around
		if ((pressed & 4) != 0) {
			do {
				selected--;
				if (selected < 0)
					selected = options.length - 1;
			}
			while (!enabled[selected]);

			select(selected);
			return true;
		}
		return false;
	}
}
