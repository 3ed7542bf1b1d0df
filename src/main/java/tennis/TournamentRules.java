/*
 * Holds tournament names, fixed-point court sizes built through FixedMath, and two position
 * checks. The derived sizes are fractions of MAX_POINTS or SCALE_A and are fixed when the class
 * loads. isWithinBounds tests a box centred on the origin, while isInsideCourt mirrors a point
 * into one quadrant and tests it there.
 */
package tennis;

public final class TournamentRules {
	public static final int TOURNAMENT_COUNT = 4;

	public static final String TOURNAMENT_NAMES[] = {
		"Australian Slam",
		"Paris Inter",
		"London Trophy",
		"U.S. Cup"
	};

	public static final int NONE = -1;
	public static final int FIRST = 0;
	/**
	 * SLAM_INDEX shares the value 0 with FIRST.
	 */
	public static final int SLAM_INDEX = 0;
	public static final int SECOND = 1;
	public static final int THIRD = 2;
	public static final int FOURTH = 3;
	public static final int LAST_INDEX = FOURTH;

	public static final int MAX_POINTS = FixedMath.fromRatio(12, 1500);
	public static final int POINT_STEP = MAX_POINTS / 10;
	public static final int POINTS_REMAINING = MAX_POINTS - POINT_STEP;
	public static final int ONE_THIRD_POINTS = MAX_POINTS / 3;
	public static final int TWO_THIRDS_POINTS = ONE_THIRD_POINTS * 2;
	public static final int HALF_POINTS = MAX_POINTS / 2;
	public static final int SCALE_A = FixedMath.fromRatio(4, 6188);
	public static final int NINETY_PERCENT_LIMIT = SCALE_A * 9 / 10;
	public static final int THIRD_OF_LIMIT = SCALE_A / 3;
	public static final int SMALL_RADIUS = FixedMath.fromRatio(6, 320);
	public static final int DOUBLES_WIDTH = FixedMath.fromRatio(6, 4008);
	public static final int MEDIUM_DISTANCE = FixedMath.fromRatio(17, 3000);
	public static final int LARGE_DISTANCE = FixedMath.fromRatio(9, 9400);
	public static final int SCALED_ONE = FixedMath.toFixed(1);
	public static final int SHORT_DISTANCE = FixedMath.fromRatio(1, 2500);
	public static final int SERVICE_DISTANCE = FixedMath.fromRatio(6, 7000);
	public static final int MARGIN = FixedMath.fromRatio(0, 500);

	/**
	 * Accepts x within ±(SCALE_A + MARGIN) and z within ±(MAX_POINTS + MARGIN), with the edges
	 * included.
	 */
	public static boolean isWithinBounds(int x, int z)
	{
		if (x < -(SCALE_A + MARGIN) || x > SCALE_A + MARGIN ||
			z < -(MAX_POINTS + MARGIN) || z > MAX_POINTS + MARGIN)
		{
			return false;
		}
		return true;
	}

	public static boolean isInsideCourt(int direction, int x, int z)
	{
		// Direction 2 mirrors x, 3 mirrors both axes and 4 mirrors z; any other direction is
		// tested unchanged. For example, with direction 3 the point (100, 50) becomes (-100, -50).
		switch (direction)
		{
		case 2:
			x = -x;
			break;
		case 3:
			x = -x;
			z = -z;
			break;
		case 4:
			z = -z;
			break;
		}

		// After mirroring, x must lie in [-(SCALE_A + MARGIN), MARGIN] and z in [-(DOUBLES_WIDTH +
		// MARGIN), MARGIN].
		if (x > MARGIN || x < -(SCALE_A + MARGIN) ||
			z > MARGIN || z < -(DOUBLES_WIDTH + MARGIN))
		{
			return false;
		}
		return true;
	}
}
