/*
 * In update, slideSpeed and the position against targetX select the phase: positive speed left of
 * targetX is the entry slide, zero speed is the pause, and positive speed at targetX is the exit
 * slide.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.FixedMath;

/**
 * Label that slides in from the left to centre on anchorX, waits PAUSE_TIME, then slides on
 * until it leaves the right edge and hides.
 */
public class SlideLabel
        extends Widget {
    private int anchorX = 0;
    private int targetX = 0;
    private static final int PAUSE_TIME = FixedMath.toFixed(2);
    private int pauseTimer = 0;
    private static final int SLIDE_SPEED = FixedMath.toFixed(480);
    private int slideSpeed = 0;

    public SlideLabel(int centerx, int centery, GameAssets assets) {
        super(centerx, centery, assets);
        anchorX = centerx;
        visible = false;
        // Centres the label vertically on centery.
        y -= height / 2;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.translate(x, y);
        drawBackground(g);
        drawText(g);
        g.translate(-x, -y);
    }

    public void slideIn(String text) {
        this.text = text;
        // Width is the text width plus 6, and targetX centres the label on anchorX; for example, a
        // 40 pixel label on anchor 64 stops at 64 - 40 / 2 = 44.
        width = textRenderer.stringWidth(text) + 4 + 2;
        x = -width;
        targetX = anchorX - width / 2;
        visible = true;
        slideSpeed = SLIDE_SPEED;
    }

    public boolean update(int delta) {
        if (!visible) {
            return false;
        }
        if (slideSpeed > 0) {
            if (x < targetX) {
                x += FixedMath.round(FixedMath.multiply(slideSpeed, delta));
                if (x >= targetX) {
                    x = targetX;
                    slideSpeed = 0;
                    pauseTimer = 0;
                }

            } else {
                // Reached only after the pause, because the entry slide clamps x to exactly
                // targetX; it runs until x reaches 128.
                x += FixedMath.round(FixedMath.multiply(slideSpeed, delta));
                if (x >= 128) {
                    visible = false;
                }
            }
        } else {
            pauseTimer += delta;
            if (pauseTimer >= PAUSE_TIME) {
                slideSpeed = SLIDE_SPEED;
            }
        }
        return false;
    }
}
