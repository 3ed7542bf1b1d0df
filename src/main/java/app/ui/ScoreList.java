/*
 * A scrolling ranking table drawn as boxed rows of rank, name and points under a header row, with
 * the current player's row highlighted. The constructor works out how many rows fit the given
 * height. setRows measures the column widths and recenters the box. handleInput moves topIndex to
 * scroll, and paint reads topIndex to pick the first row it shows. setRows must run before paint
 * draws any row, because it also looks up the player to highlight.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import tennis.GameScreen;
import tennis.PlayerCareer;
import tennis.RankEntry;

public class ScoreList extends Widget {

	private Vector rows;
	private int rankWidth, nameWidth, pointsWidth;
	private int topIndex = -1;
	private PlayerCareer self;
	private GameScreen game = null;
	private int visibleRows;

	public ScoreList(int x, int y, int height, GameScreen myGame) {
		super(x, y, myGame.assets);
		game = myGame;

		// Rows share their outline line, so each row after the first adds rowHeight - 1. With
		// rowHeight 10 and height 50, the 42 pixels left fit 10, 19, 28 and 37, giving four rows
		// and a height of 37.
		height -= 8;
		visibleRows = 0;
		int rowsHeight = 0;
		while (true) {
			if (visibleRows == 0)
				rowsHeight += GameAssets.rowHeight;
			else
				rowsHeight += GameAssets.rowHeight - 1;
			if (rowsHeight > height)
				break;
			this.height = rowsHeight;
			visibleRows++;
		}
		this.x = x - width / 2;
		this.y = y - this.height / 2;
	}

	public void paint(Graphics g) {
		g.translate(x, y);
		drawBackground(g);
		
		if (rows != null) {
			int currentY = 0;
			int i;
			int y = 1;
			// index -1 is the header row
			for (i = 0; i < visibleRows; i++) {
				int index = topIndex + i;
				if (index >= rows.size())
					break;
				RankEntry e = (index == -1)?null:(RankEntry)(rows.elementAt(index));
				if (index == -1) {
					g.setColor(GameAssets.highlightColor);
					g.fillRect(1, y, width - 2, GameAssets.rowHeight - 2);
				} else if (e.points == self.score && e.playerName.equals(self.playerName)) {
					g.setColor(GameAssets.highlightColor);
					g.fillRect(1, y, width - 2, GameAssets.rowHeight - 2);
				}
				y += 2;

				int x = 1 + rankWidth - 2;
				textRenderer.drawString(g, (index == -1)?"#":Integer.toString(e.rank), x, y, Graphics.RIGHT);
				x = 1 + rankWidth + 2;
				textRenderer.drawString(g, (index == -1)?"Name":e.playerName, x, y, 0);
				x = width - 2 - 1;
				textRenderer.drawString(g, (index == -1)?"Pts":Integer.toString(e.points), x, y, Graphics.RIGHT);

				drawOutline(g, 0, y - 2 - 1, width - 1, GameAssets.rowHeight - 1);
				y += GameAssets.fontHeight + 2;
				g.setColor(GameAssets.WHITE);
				g.drawLine(1, y, width - 2, y);
				y++;
			}
		}

		drawSides(g);
		g.translate(-x, -y);
	}

	public void setRows(Vector rows) {
		this.rows = rows;
		self = game.roster.findCurrentPlayer();
		topIndex = -1;
		width = 116;
		if (rows == null)
			sides = 0;
		else {
			// Column widths are always measured; the scroll sides show only when the rows plus
			// header exceed visibleRows.
			sides = rows.size() + 1 <= visibleRows ? 0 : 4;
			rankWidth = textRenderer.stringWidth("#");
			nameWidth = textRenderer.stringWidth("Name");
			pointsWidth = textRenderer.stringWidth("Pts");
			int n;
			for (n = 0; n < rows.size(); n++) {
				RankEntry r = (RankEntry)(rows.elementAt(n));
				int w = textRenderer.stringWidth(Integer.toString(r.rank));
				if (w > rankWidth)
					rankWidth = w;
				w = textRenderer.stringWidth(r.playerName);
				if (w > nameWidth)
					nameWidth = w;
				w = textRenderer.stringWidth(Integer.toString(r.points));
				if (w > pointsWidth)
					pointsWidth = w;
			}
			// Each column gets four pixels of padding, and any width short of 116 goes to the name
			// column. For example, a total of 100 widens the names by 16, while a total above 116
			// widens the box.
			rankWidth += 4;
			nameWidth += 4;
			pointsWidth += 4;
			int totalWidth = 1 + rankWidth + nameWidth + pointsWidth + 1;
			if (totalWidth < width)
				nameWidth += width - totalWidth;
			else
				width = totalWidth;
		}
		// Centers the box horizontally on a 128-pixel-wide area.
		x = (128 - width) / 2;
	}

	public boolean handleInput(int held, int pressed, int delta) {
		if ((pressed & 0x2000010) != 0)
			return true;
	
		if (rows == null)
			return false;
	
		if ((pressed & 0x40) != 0) {
			// topIndex stays between -1, the header, and rows.size() - visibleRows, so scrolling
			// stops once the last entry is the bottom visible row.
			if (topIndex + visibleRows < rows.size())
				topIndex++;
		} else if ((pressed & 2) != 0 && topIndex > -1) {
			topIndex--;
		}
	
		// 8: more rows above, 4: more rows below
		sides = 0;
		if (topIndex > -1)
			sides |= SIDE_TOP;
		if (topIndex + visibleRows < rows.size())
			sides |= SIDE_BOTTOM;
	
		return false;
	}
}
