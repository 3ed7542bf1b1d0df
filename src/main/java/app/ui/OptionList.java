package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of labels where only checked items are shown and can be selected.
 */
public class OptionList extends Widget {
	/** Index of currently selected item. */
	public int selected = 0;
	private String[] labels = null;
	/** Items are shown only if they're checked. */
	private boolean[] checked = null;
	/** Number of items checked. */
	private int checkedCount;

	private tennis.GameScreen owner = null;
	
	public OptionList( tennis.GameScreen owner_, String[] labels_ ) {
		super( 0, 0, owner_.assets );
		if ( labels_ != null ) {
			// also initializes checkedCount
			setItems( labels_ );
		}
	}
	
	/** Toggle selection state of given list item.
	 * 
	 * @param index position of the menu item to toggle
	 * @param checked_ true to check it, false to remove check
	 */
	public void setChecked( int index, boolean checked_ ) {
		// Out-of-range indexes are ignored; setItems must have run first or checked is null.
		if ( index >= 0 && index < checked.length ) {
			checked[ index ] = checked_;
			// update checkedCount since we changed it
			checkedCount = 0;
			for ( int i = 0; i < checked.length; ++i ) {
				if ( checked[ i ] ) {
					checkedCount += 1;
				}
			}
		}
	}
	
	/** Set the list of items to display. Sets selection to the first item.
	 * Sets all items as checked (visible).
	 * 
	 * @param labels_ labels to display in list items
	 */
	public void setItems( String[] labels_ ) {
		labels = labels_;
		checked = new boolean[ labels_.length ];
		for ( int i = 0; i < labels_.length; ++i ) {
			checked[ i ] = true;
		}
		selected = 0;
		checkedCount = checked.length;
	}

	/** Change selection.
	 * 
	 * @return true if selection changed; false otherwise
	 */
	public boolean moveSelection( int held, int pressed, int delta ) {
		if ( (pressed & 0x40) != 0 ) {
			// next checked item
			for ( int i = selected + 1; i < labels.length; ++i ) {
				if ( checked[ i ] ) {
					selected = i;
					return true;
				}
			}
		}
		else if ( (pressed & 2) != 0 ) {
			// previous checked item
			for ( int i = selected - 1; i >= 0; --i ) {
				if ( checked[ i ] ) {
					selected = i;
					return true;
				}
			}
		}
		return false;
	}
	
	public void paint( Graphics g ) {
		if ( ! visible ) {
			return;
		}
		// Rows share a one-pixel border, so three rows of height 12 take 3*12-2 = 34 pixels.
		final int showHeight = checkedCount * (height) - (checkedCount - 1);
		// Centres on a fixed 128x160 area regardless of the actual screen size.
		int left = (128 - width) / 2;
		int top = (160 - showHeight) / 2;
		for ( int i = 0; i < labels.length; ++i ) {
			if ( checked[ i ] ) {
				// The shared focused and text fields are reused per row, so each row restyles the
				// same widget before drawing.
				focused = selected == i;
				g.translate( left, top );
				drawBackground( g );
				text = labels[ i ];
				drawText(g);
				g.translate( -left, -top );
				top += height - 1;
			}
		}
	}
}
