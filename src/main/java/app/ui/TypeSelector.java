package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Picker for one of 15 player types, drawn as a sprite frame with its 1-based number below and
 * arrows on both sides.
 */
public class TypeSelector extends Widget
{
	public int selected = 0;
	protected SpriteFrames frames;
	protected int frameWidth;
	protected int frameHeight;
	public tennis.PlayerCareer current;
	protected static final int FRAMES_PER_ROW = 16;
	private tennis.RankingTable list = null;
	
	public TypeSelector( int x, int y, GameAssets style, tennis.RankingTable players )
	{
		super( x, y, style );
		list = players;

		// player type frames
		Image image = style.getImage( GameAssets.IMG_HEADS );
		// The type sheet holds 16 equal frames side by side, so one frame is a sixteenth of the
		// image width.
		frameWidth = image.getWidth() / FRAMES_PER_ROW;
		frameHeight = image.getHeight();
		frames = new SpriteFrames( image, frameWidth, frameHeight );
		
		height = frameHeight + GameAssets.fontHeight + 10;
		// Width is fixed from the widest two-digit label, so "Type: 15" fits without resizing.
		width = textRenderer.stringWidth( "Type: 00" ) + 6;
		frames.setPosition( ( width - frameWidth ) / 2, 4 );
		
		sides = SIDE_LEFT | SIDE_RIGHT;
		
		// The superclass already centred using its default width and row height; this re-centres
		// on the final size.
		this.x = x - width / 2;
		this.y = y - height / 2;
	}

	public void paint( Graphics g )
	{
		g.translate( x, y );
		
		drawBackground( g );

		// current must be set before the first paint, so reset() has to run first.
		frames.setFrame( current.playerIndex );

		g.setColor( GameAssets.WHITE );
		g.drawRect( ( width - frameWidth ) / 2 - 1, 4 - 1, frameWidth + 1, frameHeight + 1 );
		frames.draw( g );
			
		textRenderer.drawString( g, "Type: " + ( current.playerIndex + 1 ), width / 2, 3 + frameHeight + 4, 1 );
		
		drawSides( g );
		
		g.translate( -x, -y );
	}
	
	public void reset()
	{
		selected = 0;
		updateCurrent();
	}
	
	/** Handle menu input.
	 * 
	 * It is up to the caller to look at `selected` and other members and update
	 * any state accordingly.
	 * 
	 * @return true if the user selects a value (done with input); false otherwise
	 */
	public boolean handleInput( int held, int pressed, int delta )
	{
		boolean selectionChanged = false;
		
		// check keys
		if ((pressed & 4) != 0 )
		{	// previous option
			selected--;
			if ( selected < 0 ) {
				// Wraps from 0 to 14; only 15 of the 16 frames are reachable.
				selected = 15 - 1;
			}
			selectionChanged = true;
		}
		else if ((pressed & 0x20) != 0 )
		{	// next option
			selected++;
			if ( selected >= 15 ) {
				selected = 0;
			}
			selectionChanged = true;
		}
		else if ( (pressed & 0x108) != 0) {
			return true;
		}

		if ( selectionChanged ) {
			updateCurrent();
		}
		return false;
	}
	
	private void updateCurrent() {
		// Precondition: list.players has at least 15 entries.
		this.current = list.players[ selected ];
	}
	
}
