// Tests of the court and serve-box bounds.
package tennis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The constants are read from TournamentRules, so each boundary is tested at its exact value and
 * one unit past it.
 */
public class TournamentRulesTest {
    private static final int X = TournamentRules.SCALE_A;
    private static final int Z = TournamentRules.MAX_POINTS;
    private static final int BOX = TournamentRules.DOUBLES_WIDTH;
    private static final int M = TournamentRules.MARGIN;

    @Test
    public void courtBoundsCountTheLinesAndTheMarginAsIn() {
        // Both extremes, the line plus the margin on each side, count as inside, so the test is
        // inclusive and symmetric about zero.
        assertTrue(TournamentRules.isWithinBounds(X + M, Z + M));
        assertTrue(TournamentRules.isWithinBounds(-X - M, -Z - M));
        // One unit past the margin is out, on either axis.
        assertFalse(TournamentRules.isWithinBounds(X + M + 1, 0));
        assertFalse(TournamentRules.isWithinBounds(0, -Z - M - 1));
    }

    @Test
    public void serveBoxIsMirroredByDirection() {
        // direction 1: x in [-SCALE_A, 0], z in [-DOUBLES_WIDTH, 0]
        assertTrue(TournamentRules.isInsideCourt(1, -X - M, -BOX - M));
        // A point with positive x is outside the box of direction 1, even though it lies within
        // the box's width.
        assertFalse(TournamentRules.isInsideCourt(1, X / 2, -BOX / 2));
        // A point one unit beyond the margin in z fails.
        assertFalse(TournamentRules.isInsideCourt(1, -X / 2, -BOX - M - 1));
        // 2 flips x, 4 flips z, 3 flips both
        assertTrue(TournamentRules.isInsideCourt(2, X / 2, -BOX / 2));
        // Under direction 2 the negative-x half that direction 1 accepts is rejected.
        assertFalse(TournamentRules.isInsideCourt(2, -X / 2, -BOX / 2));
        assertTrue(TournamentRules.isInsideCourt(4, -X / 2, BOX / 2));
        assertTrue(TournamentRules.isInsideCourt(3, X / 2, BOX / 2));
        // Direction 3 flips z as well, so negative z is out.
        assertFalse(TournamentRules.isInsideCourt(3, X / 2, -BOX / 2));
    }
}
