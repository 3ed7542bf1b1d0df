package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plain rectangle base with position, size and style: a boxed one-line widget with optional arrow
 * tabs on any side, drawn relative to its own top-left corner.
 */
public class Widget {

	protected int x, y, width, height;
	protected GameAssets style;
	public boolean visible = true;

	public boolean focused = false;
	protected int arrowWidth;
	protected int arrowHeight;
	/** Widget text displayed on one line. */
	protected String text = "";
	/** Which sides have arrows (if applicable). */
	public int sides = 0;
	public static final int SIDE_RIGHT  = 1 << 0;
	public static final int SIDE_LEFT   = 1 << 1;
	public static final int SIDE_BOTTOM = 1 << 2;
	public static final int SIDE_TOP    = 1 << 3;
	/**
	 * All four side bits: (1 << 4) - 1 = 15.
	 */
	public static final int SIDE_ALL    = (1 << 4) - 1;
	/** Frames: [RIGHT, LEFT, BOTTOM, TOP] */
	protected SpriteFrames arrowSprite;
	public BitmapFont textRenderer;
	
	public Widget(int x, int y, int width, int height, GameAssets style) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.style = style;
	}

	/** Construct at given center coordinates.
	 * 
	 * Uses GameAssets.rowHeight as the height, 116 as the default width.
	 * 
	 * @param x center x coordinate
	 * @param y center y coordinate
	 * @param style resources
	 */
	public Widget( int x, int y, GameAssets style ) {
		this( x, y, 116, 0, style );
		textRenderer = style.font;
		height = GameAssets.rowHeight;
		// Turns the centre point passed in into the top-left corner.
		this.x -= width / 2;
		this.y -= height / 2;
		
		// arrow frames
		Image image = style.getImage( GameAssets.IMG_ARROWS );
		// The arrow sheet holds four equal frames, in SIDE bit order: right, left, bottom, top.
		arrowSprite = new SpriteFrames( image, image.getWidth() / 4, image.getHeight() );
		arrowWidth = arrowSprite.getFrameWidth();
		arrowHeight = arrowSprite.getFrameHeight();
	}

	public void setText( String text_ ) {
		text = text_;
		// changing the text means we want to display it
		visible = true;
	}

	public void paint( Graphics g ) {
		if ( ! visible ) {
			return;
		}
		// Children draw in local coordinates; the matching negative translate restores the
		// caller's origin.
		g.translate( x, y );
		
		drawBackground( g );
		drawText( g );
		drawSides( g );
		
		g.translate( -x, -y );
	}

	protected void drawText( Graphics g ) {
		int left = width / 2;
		// Vertically centres one text line; the horizontal position is the centre, with anchor
		// mode 1.
		int top = (height - GameAssets.fontHeight) / 2;
		textRenderer.drawString( g, text, left, top, 1 );
	}
	
	protected void drawSides( Graphics g ) {
		// right side
		if ( (sides & SIDE_RIGHT) != 0) {
			// Each tab overlaps the body edge by one pixel so the two outlines share a line.
			drawOutline( g, width - 1, 0, arrowWidth + 1, height - 1 );
			g.setColor( focused ? style.highlightColor : style.normalColor );
			g.fillRect( width, 1, arrowWidth, height - 2 );
			arrowSprite.setFrame( 0 );
			arrowSprite.setPosition( width, (height - arrowHeight) / 2 );
			arrowSprite.draw( g );
		}
		// left side
		if ( (sides & SIDE_LEFT) != 0) {
			drawOutline( g, -arrowWidth - 1, 0, arrowWidth + 1, height - 1 );
			g.setColor( focused ? style.highlightColor : style.normalColor );
			g.fillRect( -arrowWidth, 1, arrowWidth, height - 2 );
			arrowSprite.setFrame( 1 );
			arrowSprite.setPosition( -arrowWidth, (height - arrowHeight) / 2 );
			arrowSprite.draw( g );
		}
		// bottom side
		if ( (sides & SIDE_BOTTOM) != 0) {
			drawOutline( g, 0, height - 1, width - 1, arrowHeight + 1 );
			g.setColor( focused ? style.highlightColor : style.normalColor );
			g.fillRect( 1, height, width - 2, arrowHeight );
			arrowSprite.setFrame( 2 );
			arrowSprite.setPosition( (width - arrowWidth) / 2, height );
			arrowSprite.draw( g );
		}
		// top side
		if ( (sides & SIDE_TOP) != 0) {
			drawOutline( g, 0, -arrowHeight - 1, width - 1, arrowHeight + 1 );
			g.setColor( focused ? style.highlightColor : style.normalColor );
			g.fillRect( 1, -arrowHeight, width - 2, arrowHeight );
			arrowSprite.setFrame( 3 );
			arrowSprite.setPosition( (width - arrowWidth) / 2, -arrowHeight );
			arrowSprite.draw( g );
		}
	}
	
	protected void drawBackground( Graphics g ) {
		g.setColor( focused ? style.highlightColor : style.normalColor );
		g.fillRect( 1, 1, width - 2, height - 2 );
		drawOutline( g, 0, 0, width - 1, height - 1 );
	}
	
	/**
	 * Static, so it uses the class-level normal colour rather than a widget's focus state.
	 */
	public static void drawFrame( Graphics g, int x, int y, int width, int height ) {
		g.setColor( GameAssets.normalColor );
		g.fillRect( x + 1, y + 1, width - 2, height - 2 );
		drawOutline( g, x, y, width - 1, height - 1 );
	}
	
	protected static void drawOutline( Graphics g, int x, int y, int width, int height ) {
		// drawRect with a zero or negative size is skipped.
		if ( width > 0 && height > 0 ) {
			g.setColor( GameAssets.WHITE );
			g.drawRect( x, y, width, height );
		}
	}
}
