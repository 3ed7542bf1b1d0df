package tennis;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Particle effect. Particles are short line segments that spawn around a
 * randomly placed emitter, fall under gravity and are respawned when their
 * lifetime runs out.
 */
public class ParticleField {

    /** Emitter parameters: total particle count and base respawn lifetime. */
    private static final int PARTICLE_COUNT = 100;
    private static final int RESPAWN_TICKS = FixedMath.fromRatio(2, 0);

    private int gravity;

    /** Ticks remaining before the emitter moves and changes colour. */
    private int colorTimer = 0;
    private int color;
    private static final int COLOR_CYCLE = FixedMath.fromRatio(1, 2000);

    /** Per-particle simulation state — parallel arrays indexed by slot. */
    private int[] life = new int[PARTICLE_COUNT];
    private int[] posX = new int[PARTICLE_COUNT];
    private int[] posY = new int[PARTICLE_COUNT];
    /** Previous on-screen positions, used to draw the line segments. */
    private int[] prevX = new int[PARTICLE_COUNT];
    private int[] prevY = new int[PARTICLE_COUNT];
    private int[] velX = new int[PARTICLE_COUNT];
    private int[] velY = new int[PARTICLE_COUNT];
    private int[] colors = new int[PARTICLE_COUNT];

    private Random random = new Random();

    /** Emitter position (world units). */
    private int centerX;
    private int centerY;

    /** Initial velocity magnitude scale. */
    private int scale = 26;

    private int reserved;

    public ParticleField() {
        gravity = FixedMath.toFixed(53);
    }

    /** Renders every particle as a line from its current to previous position. */
    public void draw(Graphics g) {
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            g.setColor(colors[i]);

            int screenX = FixedMath.round(posX[i]);
            int screenY = FixedMath.round(posY[i]);

            // A -1 marker means the slot was just respawned, so the first segment drawn for it has
            // zero length instead of a streak from the old position.
            if (prevX[i] == -1) {
                prevX[i] = screenX;
                prevY[i] = screenY;
            }

            g.drawLine(screenX, screenY, prevX[i], prevY[i]);

            // Screen positions are stored after drawing so the next frame draws from here to the
            // new position.
            prevX[i] = screenX;
            prevY[i] = screenY;
        }
    }

    /** Kills every particle, resets the colour and repositions the emitter. */
    public void reset() {
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            life[i] = 0;
        }

        colorTimer = COLOR_CYCLE;
        color = 0xff0000;
        // The emitter lands in a 128 by 80 area, the same range update() uses when the colour
        // cycle wraps.
        centerX = FixedMath.toFixed(RandomUtil.nextIndex(128));
        centerY = FixedMath.toFixed(RandomUtil.nextIndex(80));
    }

    /**
     * Ticks every particle. Cycles the emitter position/colour every
     * COLOR_CYCLE ticks. Dead particles are respawned at the emitter
     * centre with a random velocity; live particles integrate
     * velocity + gravity into position.
     */
    public void update(int dt) {
        colorTimer -= dt;
        if (colorTimer < 0) {
            colorTimer = COLOR_CYCLE;
            // The OR with 0x888888 keeps every channel at 0x88 or above, and the mask adds up to
            // 0x44 more, so each channel stays in 0x88..0xCC.
            color = 0x888888 | (random.nextInt() & 0x444444);
            centerX = FixedMath.toFixed(RandomUtil.nextIndex(128));
            centerY = FixedMath.toFixed(RandomUtil.nextIndex(80));
        }

        for (int idx = 0; idx < PARTICLE_COUNT; idx++) {
            // A slot reset to 0 hits zero or below on its next tick, so reset() makes every
            // particle respawn on the following update.
            life[idx] -= dt;

            if (life[idx] <= 0) {
                // Odd-indexed particles live twice as long as even-indexed ones.
                life[idx] = RESPAWN_TICKS + (idx & 1) * RESPAWN_TICKS;

                // Pick a random direction by sampling inside a circle of
                // radius 256 (reject points outside it so the spread is
                // uniform rather than skewed to the corners of the square).
                int dx, dy;
                // Sample a random offset in [-256, 255] per axis and keep it only inside the
                // radius-256 circle; roughly 79% of draws pass, so the loop normally ends within a
                // few tries.
                do {
                    dx = (random.nextInt() & 511) - 256;
                    dy = (random.nextInt() & 511) - 256;
                } while (dx * dx + dy * dy > 65536);

                // Spawn at the emitter centre, slightly jittered.
                posX[idx] = centerX + FixedMath.toFixed(dx >> 5);
                posY[idx] = centerY + FixedMath.toFixed(dy >> 5);

                // -1 previous position signals "no trail yet" — draw() will
                // copy the current position on the next frame.
                prevX[idx] = -1;

                // Initial velocity points outward from the emitter, with a
                // small upward kick on Y.
                velX[idx] = FixedMath.toFixed((dx * scale) >> 8);
                // (dy * scale) >> 8 spans about -26..25 with scale 26; subtracting scale shifts
                // the Y velocity to about -52..-1.
                velY[idx] = FixedMath.toFixed(((dy * scale) >> 8) - scale);

                // Perturb the base colour per particle so each burst
                // contains several shades of the emitter's hue; OR-ing keeps a full channel, such
                // as the red after reset(), from carrying into the next one.
                colors[idx] = color | (random.nextInt() & 0x333333);
                continue;
            }

            // Velocity is updated before position, so gravity for this tick already affects this
            // tick's movement.
            velY[idx] += FixedMath.multiply(dt, gravity);
            posX[idx] += FixedMath.multiply(dt, velX[idx]);
            posY[idx] += FixedMath.multiply(dt, velY[idx]);
        }
    }
}
