/*
 * A hidden 64-by-6 progress bar whose bottom edge sits at the given y. reset shows it, and
 * setProgress or advance set how much of it is filled.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.GameScreen;

public class Slider extends Widget {

	private int progress = 0;

	public Slider(int x, int y, GameScreen myGame) {
		super(x, y, myGame.assets);
		width = 64;
		height = 6;
		this.x = x - width / 2;
		this.y = y - height;
		visible = false;
	}

	public void paint(Graphics g) {
		if (!visible)
			return;
		g.translate(x, y);
		drawBackground(g);
		g.setColor(GameAssets.shadowColor);
		// The shaded part is what remains to the right of the fill, so progress 50 leaves 31 of
		// the 62 inner pixels shaded.
		int filled = (width - 2) * progress / 100;
		g.fillRect(1 + filled, 1, width - 2 - filled, height - 2);
		g.translate(-x, -y);
	}

	public void setProgress(int percent) {
		progress = percent;
	}

	/**
	 * Adds a fixed-point percentage to progress without clamping, so values past 100 are possible.
	 */
	public void advance(int percentAsFixed) {
		progress += tennis.FixedMath.round(percentAsFixed);
	}

	public void reset() {
		progress = 0;
		visible = true;
	}
}
