/*
 * Soft-key label that moves between x 128 and slideLimit. slideIn either slides it in leftward
 * from x 128 or places it straight at the limit, slideOut moves it right until it reaches 128 and
 * hides, and updateSlide advances whichever slide is running.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.FixedMath;

public class SlidePanel extends Widget {
    private int slideLimit;
    private static final int SLIDE_SPEED = FixedMath.toFixed(180);
    private int slideVelocity = 0;
    private boolean rightAligned;

    public SlidePanel(int anchorX, int baseY, GameAssets assets, String content, boolean rightSide) {
        super(anchorX, baseY, assets);
        text = content == null ? "" : content;
        rightAligned = rightSide;
        width = 7 + textRenderer.stringWidth(text);
        // A right-side panel ends with its right edge on anchorX; a left-side one starts at
        // anchorX.
        slideLimit = rightSide ? anchorX - width : anchorX;
        visible = false;
        y = baseY - height;
    }

    public void paint(Graphics g) {
        if (!visible || text == null) {
            return;
        }
        g.translate(x, y);
        drawBackground(g);
        drawText(g);
        drawSides(g);
        g.translate(-x, -y);
    }

    public void slideIn(boolean fromRightEdge) {
        visible = true;
        if (fromRightEdge) {
            x = 128;
            slideVelocity = -SLIDE_SPEED;
        } else {
            x = slideLimit;
        }
    }

    public void slideOut() {
        slideVelocity = SLIDE_SPEED;
    }

    public boolean updateSlide(int delta) {
        if (!visible) {
            return false;
        }
        if (slideVelocity < 0) {
            x += FixedMath.round(FixedMath.multiply(slideVelocity, delta));
            if (x <= slideLimit) {
                x = slideLimit;
                slideVelocity = 0;
            }
        } else if (slideVelocity > 0) {
            x += FixedMath.round(FixedMath.multiply(slideVelocity, delta));
            if (x >= 128) {
                slideVelocity = 0;
                visible = false;
            }
        }
        return false;
    }

    public void setText(String text) {
        this.text = text;
        if (text != null) {
            visible = true;
            int newWidth = 6 + textRenderer.stringWidth(text);
            // For a right-aligned panel, slideLimit and x move by the width change so the right
            // edge stays put; growing from 30 to 40 pixels moves both 10 pixels left.
            int diff = newWidth - width;
            width = newWidth;
            // right-aligned panels grow to the left
            if (rightAligned) {
                slideLimit -= diff;
                x = slideLimit;
            }
        }
    }

    public void setAnchor(int anchor) {
        // Changes height while keeping the bottom edge fixed: with y 151, height 10 and anchor 14,
        // y becomes 147.
        y += height - anchor;
        height = anchor;
    }
}
