package tennis;

/**
 * Ball flight simulator and court collision resolver.
 * <p>
 * Advances the ball along its arc each tick (drag + gravity), tests for
 * collisions with the net, the ground and the court boundary, and
 * dispatches the appropriate bounce response. Surface-specific damping is
 * applied when the ball lands on the ground, and shots are aimed by
 * solving for the velocity that reaches a target point.
 */
public class BallPhysics {

    /** Cached vectors reused every tick to avoid per-frame allocation. */
    public Vec3 scratch = new Vec3(false);
    public Vec3 velocity = new Vec3(false);
    public Vec3 position = new Vec3(true);

    /** True while the ball is in play. */
    public boolean rallyActive = false;

    private static final int HIT_NONE = 0;
    private static final int HIT_NET = 1;
    private static final int HIT_BACK_WALL = 2;
    private static final int HIT_BOTTOM = 3;
    private static final int HIT_TOP = 4;
    private static final int HIT_RIGHT = 5;
    private static final int HIT_LEFT = 6;
    private static final int HIT_CORNER = 7;

    /** Gravity acceleration. */
    public static final int GRAVITY = FixedMath.fromRatio(9, 8000);

    /**
     * Per-surface bounce damping, in pairs: the vertical factor followed
     * by the horizontal factor.
     */
    public static final int[] surfaceLimits = {
        FixedMath.fromRatio(0, 7800),
        FixedMath.fromRatio(0, 7200),
        FixedMath.fromRatio(0, 7300),
        FixedMath.fromRatio(0, 7300),
        FixedMath.fromRatio(0, 6500),
        FixedMath.fromRatio(0, 9000),
    };

    private static final int SURFACE_HARD = 0;
    private static final int SURFACE_CLAY = 1;
    private static final int SURFACE_GRASS = 2;
    private static final int SURFACE_CARPET = 3;
    private static final int SURFACE_ACRYLIC = 4;
    private static final int SURFACE_WOOD = 5;

    /**
     * Speed scales applied after hitting the net, after hitting a court
     * boundary, and for each retry of the shot solver.
     */
    private static final int NET_SPEED    = FixedMath.fromRatio(0, 2000);
    private static final int RACKET_SPEED = FixedMath.fromRatio(0, 5000);
    private static final int FLOOR_SPEED  = FixedMath.fromRatio(0, 8000);

    /** Air drag coefficient. */
    public static final int DRAG = FixedMath.fromRatio(0, 210);

    /** Below this energy (height plus speed term) the ball is treated as dead and the point ends. */
    public static final int MIN_SPEED = FixedMath.fromRatio(0, 6000);

    /** Set when the current point has been decided. */
    public boolean pointOver = false;

    private Vec3 prevState = new Vec3(true);
    private Vec3 tempState = new Vec3(true);

    /** Back-reference to game — used for the court surface and bounce events. */
    private TennisGame game = null;

    public BallPhysics(TennisGame game) {
        this.game = game;
    }

    /**
     * Integrates the ball forward by {@code ticks} steps, performing
     * collision detection and response against the court geometry.
     *
     * @param ticks   frame time step
     * @param player1 passed on to the collision resolver
     * @param player2 passed on to the collision resolver
     */
    public void update(int ticks, Player player1, Player player2) {
        if (pointOver || !rallyActive) {
            return;
        }

        int speed = FixedMath.sqrt(FixedMath.multiply(velocity.x, velocity.x)
                + FixedMath.multiply(velocity.y, velocity.y)
                + FixedMath.multiply(velocity.z, velocity.z));

        // The point ends when gravity times height plus half the squared speed falls below
        // MIN_SPEED; the test is made before the step, so a dead ball never moves.
        if (FixedMath.multiply(GRAVITY, position.y)
                + FixedMath.divide(FixedMath.multiply(speed, speed),
                        FixedMath.toFixed(2)) < MIN_SPEED) {
            pointOver = true;
            return;
        }

        scratch.reset(false);
        int drag = FixedMath.multiply(DRAG, speed);
        // Drag is proportional to speed times velocity, so it grows with the square of the speed
        // and always opposes motion.
        scratch.addScaled(-drag, velocity);
        scratch.y = scratch.y - GRAVITY;
        velocity.addScaled(ticks, scratch);
        // prevState is the position the ball would reach with no collision; handleBounce compares
        // it with the current position.
        prevState.copyFrom(position);
        prevState.addScaled(ticks, velocity);

        handleBounce(ticks, player1, player2);
    }

    /**
     * Pure simulation: launch a ball with the given initial position and
     * velocity. Returns the X coordinate where the ball lands (y reaches 0).
     */
    public int simulate(int x, int y, int vx, int vy) {
        Vec3 pos = new Vec3(x, y, 0, FixedMath.toFixed(1));
        Vec3 vel = new Vec3(vx, vy, 0, 0);
        Vec3 delta = new Vec3(false);
        // The fixed step is independent of frame time, so the result depends only on the launch
        // values; the loop ends only once the ball falls to y <= 0.
        int step = FixedMath.fromRatio(0, 1000);
        while (pos.y > 0) {
            int speed = FixedMath.sqrt(FixedMath.multiply(vel.x, vel.x)
                    + FixedMath.multiply(vel.y, vel.y)
                    + FixedMath.multiply(vel.z, vel.z));
            delta.reset(false);
            delta.addScaled(-FixedMath.multiply(DRAG, speed), vel);
            delta.y = delta.y - GRAVITY;
            vel.addScaled(step, delta);
            pos.addScaled(step, vel);
        }
        return pos.x;
    }

    /**
     * Finds the earliest collision within {@code ticks}, resolves it
     * (reflect velocity, apply damping, decrement remaining ticks and
     * recurse), until no collision occurs within the remainder of the
     * frame.
     */
    private void handleBounce(int ticks, Player player1, Player player2) {
        int hitType = HIT_NONE;
        // Each test replaces the hit only if it happens earlier, so the earliest collision in the
        // frame is resolved first.
        int bestTime = ticks;

        // A sign change of z between this tick and the candidate position means the ball crossed
        // the net plane.
        if ((position.z > 0 && prevState.z <= 0) || (position.z < 0 && prevState.z >= 0)) {
            int t = FixedMath.multiply(ticks,
                    FixedMath.divide(0 - position.z, prevState.z - position.z));
            if (t < bestTime) {
                tempState.copyFrom(position);
                tempState.addScaled(t, velocity);
                // It counts as a net hit only if the crossing point lies within the net width and
                // below SCALED_ONE in height; otherwise the ball clears it.
                if (tempState.x > -TournamentRules.SERVICE_DISTANCE
                        && tempState.x < TournamentRules.SERVICE_DISTANCE
                        && tempState.y < TournamentRules.SCALED_ONE) {
                    bestTime = t;
                    hitType = HIT_NET;
                }
            }
        }

        // A tick that would end below y = 0 is a ground contact, timed the same way as the net
        // crossing.
        if (prevState.y < 0) {
            int t = FixedMath.multiply(ticks,
                    FixedMath.divide(0 - position.y, prevState.y - position.y));
            if (t < bestTime) {
                bestTime = t;
                hitType = HIT_BACK_WALL;
            }
        }

        if (prevState.x > TournamentRules.LARGE_DISTANCE) {
            int t = FixedMath.multiply(ticks,
                    FixedMath.divide(TournamentRules.LARGE_DISTANCE - position.x,
                            prevState.x - position.x));
            if (t < bestTime) {
                bestTime = t;
                hitType = HIT_RIGHT;
            }
        }
        if (prevState.x < -TournamentRules.LARGE_DISTANCE) {
            int t = FixedMath.multiply(ticks,
                    FixedMath.divide(-TournamentRules.LARGE_DISTANCE - position.x,
                            prevState.x - position.x));
            if (t < bestTime) {
                bestTime = t;
                hitType = HIT_TOP;
            }
        }

        if (prevState.z > TournamentRules.MEDIUM_DISTANCE) {
            int t = FixedMath.multiply(ticks,
                    FixedMath.divide(TournamentRules.MEDIUM_DISTANCE - position.z,
                            prevState.z - position.z));
            if (t < bestTime) {
                bestTime = t;
                hitType = HIT_LEFT;
            }
        }
        if (prevState.z < -TournamentRules.MEDIUM_DISTANCE) {
            int t = FixedMath.multiply(ticks,
                    FixedMath.divide(-TournamentRules.MEDIUM_DISTANCE - position.z,
                            prevState.z - position.z));
            if (t < bestTime) {
                bestTime = t;
                hitType = HIT_BOTTOM;
            }
        }

        if (hitType == HIT_NONE) {
            position.copyFrom(prevState);
        } else {
            // Move only to the collision time; the rest of the frame is spent after the response.
            position.addScaled(bestTime, velocity);

            switch (hitType) {
                case HIT_NET:
                    velocity.z = -velocity.z;
                    velocity.scale(NET_SPEED);
                    game.netHit();
                    break;
                case HIT_BACK_WALL:
                    applySurface();
                    // Ground contacts are reported to the match as (x, z) landing coordinates.
                    game.ballLanded(position.x, position.z);
                    break;
                case HIT_RIGHT:
                case HIT_TOP:
                    velocity.x = -velocity.x;
                    velocity.scale(RACKET_SPEED);
                    break;
                case HIT_LEFT:
                case HIT_BOTTOM:
                    velocity.z = -velocity.z;
                    velocity.scale(RACKET_SPEED);
                    break;
            }

            // Recurse with the remaining time slice, which may hit another
            // surface in the same frame.
            int remaining = ticks - bestTime;
            prevState.copyFrom(position);
            prevState.addScaled(remaining, velocity);
            handleBounce(remaining, player1, player2);
        }
    }

    /**
     * Aims the ball from its current position at the target (dx, dz) with
     * the given speed. Unless {@code last} is set, the ball's height at the
     * net is checked and the shot is retried at reduced speed, up to five
     * times, while it stays below {@link TournamentRules#SHORT_DISTANCE}.
     *
     * @param dx           target landing X
     * @param dz           target landing Z
     * @param speed        outgoing ball speed
     * @param last         skip the net check and retries
     * @param handedness   3 aims at the {@link Player#MIN_SPIN} height, other values at 0
     */
    public void stepPlayer(int dx, int dz, int speed, boolean last, int handedness) {
        for (int iter = 0; iter < 5; iter++) {
            velocity.x = dx - position.x;
            velocity.y = (handedness == 3 ? Player.MIN_SPIN : 0) - position.y;
            velocity.z = dz - position.z;
            velocity.w = 0;

            int dist = velocity.magnitude();
            // Solves flight time with drag: ratio works out to (lookup(DRAG·dist) − 1.0) /
            // (speed·DRAG), where FixedMath.ONE is 1.0 in the fixed format.
            int ratio = FixedMath.divide(
                    FixedMath.lookup(FixedMath.multiply(DRAG, dist)) - FixedMath.ONE,
                    FixedMath.multiply(speed, DRAG));
            // Time to reach the net plane z = 0 along the aim line, used for the net clearance
            // check below.
            int time = FixedMath.divide(FixedMath.multiply(ratio, -position.z), velocity.z);

            // Raises the aim by half of gravity times ratio squared so the drop over the flight is
            // offset.
            velocity.y = velocity.y + FixedMath.multiply(
                    FixedMath.multiply(ratio, ratio) / 2, GRAVITY);

            velocity.scaleToUnit();
            velocity.scale(speed);

            if (last) {
                return;
            }

            int y = FixedMath.multiply(FixedMath.multiply(time, time) / 2, GRAVITY);
            prevState.copyFrom(position);
            prevState.addScaled(time, velocity);
            prevState.y -= y;

            if (prevState.y < TournamentRules.SHORT_DISTANCE) {
                // Each retry cuts the speed by FLOOR_SPEED; after five tries the last aim stays
                // even if it still fails the net check.
                speed = FixedMath.multiply(speed, FLOOR_SPEED);
            } else {
                break;
            }
        }
    }

    /** Applies surface-specific (vx, vy, vz) damping factors. */
    private void applySurface() {
        int scaleY = 0;
        int scaleX = 0;
        // The damping pair depends on the match's stage; values 0 and 3 share a pair, and any
        // other value leaves both factors 0, which stops the ball.
        switch (game.currentMatch.stage) {
            case 0:
            case 3:
                scaleY = -surfaceLimits[SURFACE_HARD];
                scaleX = surfaceLimits[SURFACE_CLAY];
                break;
            case 1:
                scaleY = -surfaceLimits[SURFACE_GRASS];
                scaleX = surfaceLimits[SURFACE_CARPET];
                break;
            case 2:
                scaleY = -surfaceLimits[SURFACE_ACRYLIC];
                scaleX = surfaceLimits[SURFACE_WOOD];
                break;
            default:
                break;
        }

        velocity.x = FixedMath.multiply(scaleX, velocity.x);
        // The vertical factor is negated so the ball bounces upward; horizontal x and z share one
        // factor.
        velocity.y = FixedMath.multiply(scaleY, velocity.y);
        velocity.z = FixedMath.multiply(scaleX, velocity.z);
    }
}
