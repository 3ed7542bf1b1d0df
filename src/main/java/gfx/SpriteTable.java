// Animation tables of the player sprites.
package gfx;

import tennis.FixedMath;

/**
 * Animation tables of the player sprites: the anchor of each sheet, the sheet frame for each
 * animation beat, and how long a beat lasts.
 */
public class SpriteTable {
    /**
     * x, y anchor (the feet) of each sheet, in the order the renderer loads them: hit, run, serve
     * and walk sheets, each for the player and then the opponent. All frames are 16x24.
     */
    public static final int[] offsets = {8, 23, 8, 23, 8, 23, 8, 23, 8, 23, 8, 23, 8, 23, 8, 23};

    /**
     * Sheet frame per beat. Rows 0..3 hit sheet (forehand low, high, backhand low, high); row 4
     * serve sheet (smash); rows 5, 6 run sheet (right, left) and row 7 walk sheet (up, down),
     * cycled; row 8 serve sheet (serve); rows 9, 10 walk sheet (right, left). Serve sheets hold
     * 7 frames, the others 10.
     */
    public static final int[][] frameMap = {
        {0, 1, 2, 3}, {0, 1, 2, 4}, {5, 6, 7, 8}, {5, 6, 7, 9}, {3, 4, 5, 6},
        {0, 1, 2, 3, 4}, {5, 6, 7, 8, 9}, {8, 9}, {0, 1, 2, 3, 4, 5, 6},
        {0, 1, 2, 3}, {4, 5, 6, 7}
    };

    /** Beat durations, fixed point: 65536 is one second (1024 ms). */
    public static final SpriteTable timing = new SpriteTable();

    /**
     * Multiplied before dividing, so the hundredths survive integer division: 8 / 100 alone would
     * be 0.
     */
    public final int hitFrameTime = FixedMath.ONE * 8 / 100;
    public final int walkFrameTime = FixedMath.ONE * 12 / 100;
    public final int serveFrameTime = FixedMath.ONE * 15 / 100;
    /**
     * The shortest beat, so running shows the quickest frame changes.
     */
    public final int runFrameTime = FixedMath.ONE * 5 / 100;
}
