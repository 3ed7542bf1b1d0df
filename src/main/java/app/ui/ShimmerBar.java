/*
 * Draws an animated striped bar: animate shifts stripeOffset by SHIFT_SPEED times delta, and paint
 * fills 10 pixel stripes every 20 pixels from that offset inside a 62 by 4 clip. It starts hidden.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.FixedMath;

public class ShimmerBar extends Widget {
    private static final int BAR_INNER_WIDTH = 62;
    private static final int BAR_HEIGHT = 4;
    private static final int STRIPE_WIDTH = 10;
    private static final int STRIPE_PERIOD = FixedMath.toFixed(10);
    private int stripeOffset = -STRIPE_PERIOD;
    private static final int SHIFT_SPEED = FixedMath.toFixed(20);

    public ShimmerBar(int centerx, int centery, tennis.GameScreen game) {
        super(centerx, centery, game.assets);
        width = 64;
        height = 6;
        x = centerx - width / 2;
        y = centery - height;
        visible = false;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.translate(x, y);
        drawBackground(g);
        g.setColor(GameAssets.shadowColor);
        g.setClip(1, 1, BAR_INNER_WIDTH, BAR_HEIGHT);
        int cursor = FixedMath.round(stripeOffset);
        // Stripes start at the rounded offset, which stays between minus one and plus one period,
        // so the first stripe may begin left of the clip.
        while (cursor < BAR_INNER_WIDTH) {
            g.fillRect(1 + cursor, 1, STRIPE_WIDTH, BAR_HEIGHT);
            cursor += 20;
        }
        // Resets the clip to the full 128 by 160 screen in the translated coordinates.
        g.setClip(-x, -y, 128, 160);
        g.translate(-x, -y);
    }

    public boolean animate(int delta) {
        stripeOffset += FixedMath.multiply(SHIFT_SPEED, delta);
        // wrap back by two periods so the stripe pattern repeats seamlessly
        if (stripeOffset >= STRIPE_PERIOD) {
            stripeOffset -= STRIPE_PERIOD + STRIPE_PERIOD;
        }
        return false;
    }
}
