/*
 * A phone-keypad text field: each digit key selects a group of characters, and pressing the same
 * key again before the timer runs out cycles the last character through that group. handleInput
 * both ages the blink timer by delta and applies one key from pressed, so it is expected to run
 * every frame. When the timer runs out, any pending character is committed. The input mode picks
 * where a group's cycle starts, and in digit mode each digit press adds a new character.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.FixedMath;

public class TextEntry extends Widget {

	/**
	 * Lower bound on the buffer length that backspace keeps, set from minChars in setLimits.
	 */
	private int maxLength = 0;
	private int maxChars = 20;

	public final static int MODE_ANY = 0;
	public final static int MODE_UPPER = 1;
	public final static int MODE_DIGITS = 2;

	private int inputMode = MODE_ANY;
	private boolean editing = false;
	private final static int NO_KEY_GROUP = 0;
	private boolean cursorVisible = true;
	private final static int BLINK_PERIOD = FixedMath.toFixed(1);
	private final static int BLINK_HALF = BLINK_PERIOD / 2;
	private int blinkTimer = BLINK_HALF;
	private final static int multiTapTimeout = FixedMath.toFixed(2);

	private int textWidth = 0;
	private StringBuffer buffer = new StringBuffer();

	private static final char[] KEYS_SPACE_ZERO = {' ', '0'};
	private static final char[] KEYS_SYMBOLS = {'.', '\'', '1', '-', '@', '_', '+', '*', '#'};
	private static final char[] KEYS_2 = {'a', 'b', 'c', 'A', 'B', 'C', '2'};
	private static final char[] KEYS_3 = {'d', 'e', 'f', 'D', 'E', 'F', '3'};
	private static final char[] KEYS_4 = {'g', 'h', 'i', 'G', 'H', 'I', '4'};
	private static final char[] KEYS_5 = {'j', 'k', 'l', 'J', 'K', 'L', '5'};
	private static final char[] KEYS_6 = {'m', 'n', 'o', 'M', 'N', 'O', '6'};
	private static final char[] KEYS_7 = {'p', 'q', 'r', 's', 'P', 'Q', 'R', 'S', '7'};
	private static final char[] KEYS_8 = {'t', 'u', 'v', 'T', 'U', 'V', '8'};
	private static final char[] KEYS_9 = {'w', 'x', 'y', 'z', 'W', 'X', 'Y', 'Z', '9'};
	private int charIndex = 0;
	private int lastKeyGroup;

	public TextEntry(int x, int y, GameAssets myAssets) {
		super(x, y, myAssets);
	}

	public void setLimits(int minChars, int maxChars) {
		maxLength = minChars;
		this.maxChars = maxChars;
		if (buffer.length() > maxChars) {
			buffer.setLength(maxChars);
			refreshText();
		}
	}

	public void setInputMode(int inputMode) {
		this.inputMode = inputMode;
	}

	public void setText(String text) {
		this.text = text;
		buffer.setLength(0);
		buffer.append(text);
		textWidth = textRenderer.stringWidth(text);
		cursorVisible = true;
		blinkTimer = BLINK_HALF;
		// Clears any pending key so that the next digit press appends a new character.
		lastKeyGroup = 0;
	}

	private void refreshText() {
		text = buffer.toString();
		textWidth = textRenderer.stringWidth(text);
	}

	private void backspace() {
		if (buffer.length() > maxLength) {
			buffer.setLength(buffer.length() - 1);
			refreshText();
		}
		// Erasing ends a pending character, so the next digit press starts a new one.
		lastKeyGroup = 0;
	}

	public void paint(Graphics g) {
		g.translate(x, y);
		drawBackground(g);
		drawText(g);
		if (cursorVisible) {
			// The text is drawn centered, so its right end is at (width + textWidth) / 2.
			int cx = (width + textWidth) / 2 + 1;
			int cy = 3;
			g.drawLine(cx, cy, cx, cy + GameAssets.fontHeight - 1);
		}
		g.translate(-x, -y);
	}

	public boolean handleInput(int held, int pressed, int delta) {
		// delta is subtracted as elapsed time, so the blink timer counts down by it each
		// call.
		blinkTimer -= delta;
		if (blinkTimer <= 0) {
			// An expiring timer first commits a pending multi-tap character and shows the cursor;
			// otherwise it toggles the blink. Adding to the timer rather than resetting it keeps
			// any overshoot.
			if (lastKeyGroup != 0) {
				cursorVisible = true;
				lastKeyGroup = 0;
			}
			else
				cursorVisible = !cursorVisible;
			blinkTimer += BLINK_HALF;
		}

		// Bit 8 returns true without touching the text.
		if ((pressed & 8) != 0) {
			return true;

		}
		else if ((pressed & 0x7fe000) != 0) { // one of the digit keys 0-9
			int keyGroup = pressed & 0x7fe000;

			char[] keyGroupChars = null;
			switch(keyGroup) {
				case 0x2000: keyGroupChars = KEYS_SPACE_ZERO; break;
				case 0x4000: keyGroupChars = KEYS_SYMBOLS; break;
				case 0x8000: keyGroupChars = KEYS_2; break;
				case 0x10000: keyGroupChars = KEYS_3; break;
				case 0x20000: keyGroupChars = KEYS_4; break;
				case 0x40000: keyGroupChars = KEYS_5; break;
				case 0x80000: keyGroupChars = KEYS_6; break;
				case 0x100000: keyGroupChars = KEYS_7; break;
				case 0x200000: keyGroupChars = KEYS_8; break;
				case 0x400000: keyGroupChars = KEYS_9; break;
			}
			if (keyGroupChars != null) {
				// pressing the same key again cycles through its characters
				if (keyGroup == lastKeyGroup && inputMode != MODE_DIGITS && buffer.length() > 0) {
					blinkTimer = multiTapTimeout;
					charIndex++;

					// Wrapping returns to the mode's starting index. For example, in MODE_UPPER on
					// KEYS_2, index 7 goes back to 3, the 'A'.
					if (charIndex >= keyGroupChars.length)
						charIndex = firstMatchingIndex(keyGroupChars);

					buffer.setCharAt(buffer.length() - 1, keyGroupChars[charIndex]);
				} else {
					charIndex = firstMatchingIndex(keyGroupChars);
					lastKeyGroup = keyGroup;
					cursorVisible = false;
					blinkTimer = multiTapTimeout;
					// When the buffer is full, the new character overwrites the last one instead
					// of growing the buffer.
					if (buffer.length() < maxChars)
						buffer.append(keyGroupChars[charIndex]);
					else
						buffer.setCharAt(buffer.length() - 1, keyGroupChars[charIndex]);
				}
				refreshText();
			}
		} else if ((pressed & 0x84) != 0) {
			backspace();
		} else if ((pressed & 0x1800020) != 0) {
			if (lastKeyGroup != 0) {
				lastKeyGroup = 0;
				cursorVisible = true;
				blinkTimer = BLINK_HALF;
			}
			else {
				if (buffer.length() < maxChars)
					buffer.append(' ');
				else
					buffer.setCharAt(buffer.length() - 1, ' ');
			}
			refreshText();
		}
		return false;
	}

	private int firstMatchingIndex(char[] set) {
		for (int n = 0; n < set.length; n++) {
			switch(inputMode) {
				// MODE_ANY returns index 0 at once. Other modes return the first letter or digit,
				// or 0 if the group has none, so KEYS_SPACE_ZERO in MODE_UPPER gives the space.
				case MODE_UPPER: if (set[n] >= 'A' && set[n] <= 'Z') return n; break;
				case MODE_DIGITS: if (set[n] >= '0' && set[n] <= '9') return n; break;
				default: return 0;
			}
		}
		return 0;
	}
}
