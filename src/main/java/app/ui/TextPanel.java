/*
 * Shows wrapped text in a framed box, either scrolling it upward on its own or letting keys page
 * it line by line. setText breaks a string into lines that fit textWidth, and setLines stores
 * them, measures them and centres them on the widest one. In auto mode, each handleInput call
 * moves a fixed-point target by the elapsed time, and paint starts the text again from the bottom
 * once it has left the top. In manual mode, keys move scrollOffset in steps of lineHeight between
 * 0 and the content overflow, and updateArrows keeps the edge markers in step with it.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextPanel  extends Widget {

    
    private String[] lines  = null;
    /**
     * Vertical offset of the first line in pixels. It starts at height in auto mode and is at most
     * 0 in manual mode.
     */
    int scrollOffset  = 0;
    /**
     * Fixed-point copy of the offset, so that movements smaller than a pixel add up before they
     * are rounded into scrollOffset.
     */
    private int scrollTarget  = 0;
    /**
     * Auto-scroll speed in fixed point; it is multiplied by elapsedTime on each input call.
     */
    private int scrollStep  = tennis.FixedMath.toFixed(10);
    private boolean autoScroll  = true;
    private static final int maxLines  = 3;
    private int textWidth  = 0;
    private int textHeight  = 0;
    private int textX  = 3;
    private int contentHeight  = 0;
    private int lineHeight  = 0;
    
    /**
     * Leaves a 3-pixel border on each side, so the text area is 6 pixels smaller than the box in
     * both directions, and the box is centred on px, py.
     */
    public TextPanel(int px, int py, int w, int h, GameAssets res) {
        super(px, py, res);
        
        width = w;
        textWidth = width - 6;
        textHeight = h - 6;
        height = h;
        x = px - width / 2;
        y = py - height / 2;
        
        lineHeight = GameAssets.fontHeight + 2;
    }
    
    /**
     * Requires setText or setLines to have been called first, because lines is read without a null
     * check.
     */
    public void paint(Graphics g) {
        if (!visible) return;
        
        g.translate(x, y);
        
        drawBackground(g);
        
        // Clips drawing to the inner text area and then restores a 128 by 160 clip after the text.
        g.setClip(3, 3, textWidth, textHeight);
        
        int cy = 3 + scrollOffset;
        for (int i = 0; i < lines.length; i++, cy += lineHeight) {
            // Only lines that start inside the box and leave a full line of room below are drawn.
            if (cy >= 2 && cy < height - lineHeight) {
                textRenderer.drawString(g, lines[i], textX, cy, 0);
            }
        }
        
        // once the text has scrolled out at the top, start again from the bottom
        if (autoScroll && cy < 0) {
            scrollOffset = height;
            scrollTarget = tennis.FixedMath.toFixed(height);
        }
        
        g.setClip(-x, -y, 128, 160);
        
        drawSides(g);
        
        g.translate(-x, -y);
        
    }
    
    /**
     * Always returns false. It only moves the text.
     */
    public boolean handleInput(int key, int keyCode, int elapsedTime) {
        if (!visible) return false;
        
        if (autoScroll) {
            int step;
            // Here the key argument is tested, not keyCode: any bit of 0x40 makes the automatic
            // scroll ten times faster.
            if ((key & 0x40) != 0) {
                step = 10 * scrollStep;
            } else {
                step = scrollStep;
            }
            scrollTarget -= tennis.FixedMath.multiply(elapsedTime, step);
            scrollOffset = tennis.FixedMath.round(scrollTarget);
        }
        else if (contentHeight > textHeight) {
            // Manual paging works only when the lines overflow the text area. Example: 5 lines of
            // 12 pixels make contentHeight 60 against textHeight 39, so the offset goes 0, -12,
            // -21 and stops there.
            if ((keyCode & 0x40) != 0) {
                scrollOffset -= lineHeight;
                int m = -(contentHeight - textHeight + 0);
                if (scrollOffset < m) scrollOffset = m;
                updateArrows();
            } else if ((keyCode & 2) != 0) {
                scrollOffset += lineHeight;
                if (scrollOffset > 0) scrollOffset = 0;
                updateArrows();
            }
        }
        
        return false;
    }
    
    /**
     * Greedy word wrap: text is measured only at spaces and line breaks, and a line is cut at the
     * last space seen if it has grown too wide.
     */
    public void setText(String text) {
        visible = true;
        
        Vector v = new Vector();
        
        // Scans the characters, so the indexes it finds cut the String at the same places.
        char[] txt = text.toCharArray();
        int i = 0;
        int txtLength = txt.length;
        int lineBeginning = 0;
        int lastWhitespaceBegin = -1;
        while (i < txtLength) {
            boolean newLine = false;
            
            switch (txt[i]) {
            // CR and LF fall into the space case with newLine set, which forces the line to end
            // there.
            case 13:
            case 10:
                newLine = true;
            case ' ':
        
                // A space at the very start of a line is skipped by moving both i and
                // lineBeginning past it.
                if (!newLine && (i - lineBeginning == 0)) {
                    i++;
                    lineBeginning++;
                    break;
                }
                
                String line = text.substring(lineBeginning, i);
                int linewidth = textRenderer.stringWidth(line);
                
                // Example: in "one two three", if "one two" is too wide at the second space, "one"
                // is emitted and the scan restarts at "two" with no remembered space.
                if (linewidth > textWidth) {
                    if (lastWhitespaceBegin != -1) {
                        v.addElement(text.substring(lineBeginning, lastWhitespaceBegin));
                        lineBeginning = lastWhitespaceBegin + 1;
                        i = lineBeginning;
                        lastWhitespaceBegin = -1;
                    } else {
                        // With no space to fall back on, the too-wide word is emitted whole as a
                        // line of its own.
                        v.addElement(text.substring(lineBeginning, i));
                        i++;
                        lineBeginning = i;
                    }
                } else {
                    if (newLine) {
                        v.addElement(text.substring(lineBeginning, i));
                        
                        i++;
                        lineBeginning = i;
                        lastWhitespaceBegin = -1;
                    } else {
                        // The line still fits, so this space is remembered as the latest place to
                        // break.
                        lastWhitespaceBegin = i;
                        i++;
                    }
                }
                break;
            default:
                i++;
            }
        } // while
        
        // Text left after the last break becomes the final line, cut back to its last space first
        // when it is too wide.
        if (i - lineBeginning > 0) {
            if (lastWhitespaceBegin != -1
                    && textRenderer.stringWidth(text.substring(lineBeginning, i)) > textWidth) {
                v.addElement(text.substring(lineBeginning, lastWhitespaceBegin));
                lineBeginning = lastWhitespaceBegin + 1;
            }
            v.addElement(text.substring(lineBeginning, i));
        }
        
        String[] lines = new String[v.size()];
        
        for (i = 0; i < v.size(); i++) {
            lines[i] = (String)v.elementAt(i);
        }
        
        setLines(lines);        
    }
    
    /**
     * The caller's array is stored as given, and the content height is lineHeight times the number
     * of lines.
     */
    public void setLines(String[] lines) {
        this.lines = lines;
        
        // Auto mode starts the text just below the box, so it scrolls in from the bottom.
        if (autoScroll) {
            scrollOffset = height;
            scrollTarget = tennis.FixedMath.toFixed(height);
        }
        
        int maxLineLength = 0;
        contentHeight = 0;
        for (int i = 0; i < lines.length; i++) {
            int w = textRenderer.stringWidth(lines[i]);
            if (w > maxLineLength) {
                maxLineLength = w;
            }
            contentHeight += lineHeight;
        }
        
        // Lines are drawn from one left edge that centres the widest line; shorter lines stay
        // aligned to that edge.
        textX = (width - maxLineLength) / 2;
        
        updateArrows();
    }
    
    /**
     * Switching auto-scroll off moves the text back to the top before the arrow markers are
     * updated.
     */
    public void setAutoScroll(boolean b) {
        autoScroll = b;
        if (!autoScroll) {
            scrollOffset = 0;
        }
        updateArrows();
    }
    
    private void updateArrows() {
        if (!autoScroll) {
            // Clears the up and down arrow bits and sets them again only when more text
            // lies in that direction.
            sides &= ~(SIDE_BOTTOM | SIDE_TOP);
            
            if (contentHeight > textHeight) {    
                if (scrollOffset < 0) {
                    sides |= SIDE_TOP;
                }
                
                // The bottom marker stays on until the offset reaches the lowest value that manual
                // paging allows.
                if (scrollOffset > -(contentHeight - textHeight + 0)) {
                    sides |= SIDE_BOTTOM;
                }
            }
        }
    }
}
