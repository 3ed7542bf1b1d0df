/*
 * Draws the current bracket round as a scrolling column of match cells, with two player rows per
 * cell showing skill, surname and a games count for each set. The constructor works out how many
 * cells fit in the given height. setModel takes a Bracket, scrolls so that the current match is in
 * view, and sizes the width from the longest surname. handleKeys moves the window one match at a
 * time. Edge markers are set in sides while more matches lie above or below the window.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class RankTable extends Widget {
    
    /**
     * Used as the height of one match cell, not as a width. Two rows fit in it.
     */
    private int cellWidth  = 0;
    /**
     * Index of the first match shown; player indexes in view start at twice this value.
     */
    private int scrollIndex  = 0;
    /**
     * Number of match cells that fit in the height given to the constructor.
     */
    private int visibleCount;
    
    private tennis.GameScreen game  = null;
    private tennis.Bracket bracket  = null;
    
    /**
     * One Widget is moved and repainted for every cell and edge marker, not one per match.
     */
    private Widget cellPrototype  = null;
    
    private int indexX;
    private int valueX;
    private int totalWidth;
    private int digitWidth;
    
    private int centerX;
    
    public RankTable(int px, int py, int maxHeight, tennis.GameScreen game) {        
        super(px, py, game.assets);
        this.game = game;
        
        // Eight pixels of the given height are kept back and not used for cells.
        maxHeight -= 8;
        
        cellPrototype = new Widget(0, 0, style);
        
        cellWidth = 2 * GameAssets.rowHeight - 1;
        visibleCount = 0;
        
        int cy = 0;
        cellPrototype.width = width;
        cellPrototype.height = cellWidth;
        cellPrototype.x = 0;
        
        // fit as many cells as the available height allows
        for (;;) {
            // Cells are spaced 2 pixels apart. With cellWidth 19 and 72 pixels left, cy runs 19,
            // 40, 61 and then 82, which is too tall, so visibleCount is 3 and height is 61.
            if (cy != 0) cy += 2;
            cy += cellWidth;
            if (cy > maxHeight) break;
            height = cy;
            visibleCount++;
        }
        
        // Centred on px, py. centerX is kept because setModel changes the width and centres again.
        x = px - width / 2;
        y = py - height / 2;
        
        centerX = px;
    }
    
    /**
     * Passes i = -1 and i = visibleCount draw only the top and bottom markers, and only when those
     * bits of sides are set. The passes between draw one match per cell. The loop stops at the
     * first match index beyond the bracket.
     */
    public void paint(Graphics g) {
        g.translate(x, y);
        
        int cy = 0;
        int halfCellWidth = cellWidth / 2;
        
        for (int i = -1; i <= visibleCount; i++) {
            // Index of the first of the two players in this cell's match, so cell i shows players
            // count and count + 1.
            int count = 2 * (i + scrollIndex);
            
            cellPrototype.focused = false;
            if (count >= bracket.playerCount) break;
            
            if (i == -1) {
                if ((sides & (1 << 3)) != 0) {
                    cellPrototype.sides = SIDE_TOP;
                    cellPrototype.height = 0;
                    cellPrototype.y = -2;
                    cellPrototype.paint(g);
                }
            } else if (i == visibleCount) {
                if ((sides & (1 << 2)) != 0) {
                    cellPrototype.sides = SIDE_BOTTOM;
                    cellPrototype.height = 0;
                    cellPrototype.y = cy;
                    cellPrototype.paint(g);
                }
            } else {
                // Highlights the cell whose match is the bracket's current one.
                cellPrototype.focused = (count / 2 == bracket.matchIndex);
                
                cellPrototype.sides = 0;
                cellPrototype.height = cellWidth;
                cellPrototype.y = cy;
                cellPrototype.paint(g);
                
                g.setColor(GameAssets.WHITE);
                // The vertical line separates the skill column from the names, and the horizontal
                // line splits the cell into the two player rows.
                g.drawLine(valueX - 2 - 1, cy + 1, valueX - 2 - 1, cy + cellWidth - 1);
                g.drawLine(1, cy + halfCellWidth, width - 2, cy + halfCellWidth);
                
                // Each row gets fontHeight plus 5 pixels of height.
                cy += 3;
                drawRow(g, count, cy - 2, cy, halfCellWidth);
                
                cy = cy + (GameAssets.fontHeight + 2 + 1 + 2);
                
                count++;
                
                drawRow(g, count, cy - 2, cy, halfCellWidth);
                
                cy = cy + (GameAssets.fontHeight + 2 + 1 + 2);
            }
        }
        
        g.translate(-x, -y);
    }
    
    /**
     * bracket.matches is indexed by player index, so each player has its own Score. A null score
     * draws no set columns, because sets is then 0.
     */
    private void drawRow(Graphics g, int playerIndex, int cy, int cy2, int halfCellWidth) {
        
        tennis.PlayerCareer player = bracket.players[playerIndex];
        
        tennis.Score score = bracket.matches[playerIndex];
        
        textRenderer.drawString(g, Integer.toString(player.skill), indexX, cy2, 1);
        textRenderer.drawString(g, player.getSurname(), valueX, cy2, 0);
        
        int sw2 = digitWidth / 2;
        // The rightmost set column starts here, and each further column sits digitWidth plus 5
        // pixels to its left.
        int cx = width - 1 - 2 - digitWidth - 2 - 1;
        int sets = score == null ? 0 : score.currentSet;
        
        // Runs from the current set down to set 1, so the latest set is rightmost and set 1 ends
        // up furthest left.
        for (int k = sets; k >= 1; k--) {
            g.drawLine(cx, cy, cx, cy + halfCellWidth - 2);
            textRenderer.drawString(g, score == null ? "0" : Integer.toString(score.getGames(k)), cx + 1 + 2 + sw2, cy2, 1);
            
            cx -= digitWidth + 2 + 1 + 2;
        }
    }
    
    /**
     * The new model must be set before paint or handleKeys can act on it, because paint reads
     * bracket without a null check.
     */
    public void setModel(tennis.Bracket model) {
        bracket = model;
        
        if (bracket.matchIndex != -1) {
            if (bracket.playerCount / 2 <= visibleCount) {
                scrollIndex = 0;
            } else {
                // Centres the current match in the window and clamps it to both ends. With 16
                // players, so 8 matches, and 3 visible cells, matchIndex 6 gives 5, and matchIndex
                // 7 gives 6, which is clamped to 8 - 3 = 5.
                scrollIndex = bracket.matchIndex - visibleCount / 2;
                
                if (scrollIndex < 0) {
                    scrollIndex = 0;
                } else if (scrollIndex + visibleCount > bracket.playerCount / 2) {
                    scrollIndex = (bracket.playerCount / 2 - visibleCount);
                }
            }
        } else {
            scrollIndex = 0;
        }
        
        // The edge bits are built again from scratch: the top one while matches lie above the
        // window, the bottom one while matches lie below it.
        sides = 0;
        if (scrollIndex > 0) {
            sides |= SIDE_TOP;
        }
        
        if (scrollIndex + visibleCount < bracket.playerCount / 2) {
            sides |= SIDE_BOTTOM;
        }
        
        int maxLineLength = 0;
        for (int i = 0; i < model.playerCount; i++) {
            int w = textRenderer.stringWidth(model.players[i].getSurname());
            if (w > maxLineLength) {
                maxLineLength = w;
            }
        }
        
        // The skill column is as wide as two digits, with its centre at indexX. Names start after
        // that column and its separator.
        int sw = textRenderer.stringWidth("00");
        
        indexX = 3 + sw / 2;
        
        valueX = 3 + sw + 2 + 1 + 2;
        
        digitWidth = textRenderer.stringWidth("0");
        
        totalWidth = valueX + 1 + 2 + maxLineLength + 2 + 1 + digitWidth / 2;
        
        // The width covers the longest surname plus room for five set columns.
        width = valueX + 1 + 2 + maxLineLength + 2 + 1 + 5 * (digitWidth + 2 + 2 + 1);
        
        x = centerX - width / 2;
        
        cellPrototype.width = width;
    }
    
    /**
     * Moves the window by one match: 0x40 moves it down and 2 moves it up, both clamped at the
     * ends. It returns false in every case.
     */
    public boolean handleKeys(int key, int keyCode, int elapsedTime) {
        
        if (bracket == null) return false;
        
        if ((keyCode & 0x40) != 0) {
            if (scrollIndex + visibleCount < bracket.playerCount / 2) {
                scrollIndex++;
            }
        } else if ((keyCode & 2) != 0) {
            if (scrollIndex > 0) {
                scrollIndex--;
            }
        } else {
            return false;
        }
        
        sides = 0;
        if (scrollIndex > 0) {
            sides |= SIDE_TOP;
        }
        
        if (scrollIndex + visibleCount < bracket.playerCount / 2) {
            sides |= SIDE_BOTTOM;
        }
        
        return false;
    }
}
