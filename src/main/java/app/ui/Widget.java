package app.ui;

/**
 * Plain rectangle base with position, size and style.
 */
public class Widget {

	protected int x, y, width, height;
	protected GameAssets style;
	public boolean visible = true;

	public Widget(int x, int y, int width, int height, GameAssets style) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.style = style;
	}
}
