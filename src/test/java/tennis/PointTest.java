// Tests of the point rules: faults, lets, out, net, serve box.
package tennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The point's rules, on a game built on the running game's own court and roster. */
public class PointTest {
    /**
     * Landing points below are given in units of these two court constants.
     */
    private static final int X = TournamentRules.SCALE_A;
    private static final int BOX = TournamentRules.DOUBLES_WIDTH;
    private Point point;

    @Before
    public void newPoint() throws Exception {
        GameScreen game = GameDriver.start();
        GameDriver.waitFor("the subsystems", 10000, () -> game.physics != null && game.assets.getImage(6) != null);
        // Each test gets a new point built on the running game's court and roster.
        point = new Point(game, 0, 0, 1, true);
        // step works out which side must play the ball next
        point.step(0, 0, 0);
    }

    private int land(int x, int z) {
        return point.ballLanded(x, z);
    }

    private void ballReturned() throws Exception {
        // Sets the private rallyCount to 0, which these tests use to put the point in the state
        // after a return.
        Field f = Point.class.getDeclaredField("rallyCount");
        f.setAccessible(true);
        f.setInt(point, 0);
    }

    @Test
    public void serveOutOfTheBoxIsAFaultAndTheSecondADoubleFault() {
        point.leftSide.state = Player.STATE_RESET;
        // Landing at (X, -BOX / 2) is outside the serve box: a first fault pauses play and gives
        // no point.
        assertEquals(Point.OUT, land(X, -BOX / 2));
        assertEquals(Point.STATE_AFTER_HIT, point.state);
        assertEquals(0, point.rightSide.score.points);
        // after the pause the same server serves again, a second serve
        assertEquals(Point.NEW_SERVE, point.step(0, 0, FixedMath.toFixed(4)));
        assertEquals(Point.STATE_SECOND_SERVE, point.state);
        point.leftSide.state = Player.STATE_RESET;
        // The same landing on the second serve is a double fault, which gives the receiver the
        // point.
        assertEquals(Point.OUT, land(X, -BOX / 2));
        assertEquals(1, point.rightSide.score.points);
        assertEquals(Score.MSG_POINT, point.pendingResult);
    }

    @Test
    public void theReceiverTouchingTheServeGivesThePointOnceAndPauses() throws Exception {
        // A receiver whose dispatchState always returns 2 is put in as passiveSide by reflection;
        // the test expects this to be a fault.
        Player receiver = new Player(GameDriver.game, 0) {
            protected int dispatchState(int dt) {
                return 2;
            }
        };
        Field f = Point.class.getDeclaredField("passiveSide");
        f.setAccessible(true);
        f.set(point, receiver);
        point.leftSide.state = Player.STATE_IDLE;
        assertEquals(Point.FAULT, point.step(0, 0, 0));
        assertEquals(Point.STATE_AFTER_HIT, point.state);
        // The next step gives the point to the server exactly once.
        point.step(0, 0, 0);
        assertEquals(1, point.leftSide.score.points);
    }

    @Test
    public void serveInTheBoxStartsTheRallyAndASecondBounceEndsIt() {
        point.leftSide.state = Player.STATE_RESET;
        // Landing at (-X / 2, -BOX / 2) is inside the box, so the rally starts with no event.
        assertEquals(Point.NO_EVENT, land(-X / 2, -BOX / 2));
        assertEquals(Point.STATE_RALLY, point.state);
        // A second bounce on the same side ends the rally, with the point going to the left side.
        land(-X / 2, -BOX);
        assertEquals(1, point.leftSide.score.points);
        assertSame(point.leftSide, point.resultSide);
    }

    @Test
    public void aReturnLandingOverTheNetIsALetAndPlayGoesOn() throws Exception {
        point.leftSide.state = Player.STATE_RESET;
        land(-X / 2, -BOX / 2);
        ballReturned();
        // A return landing at x 0, on the net line, counts as a let: no point is given and the
        // rally goes on.
        assertEquals(Point.NO_EVENT, land(0, -BOX));
        assertEquals(Point.STATE_RALLY, point.state);
        assertEquals(0, point.leftSide.score.points + point.rightSide.score.points);
    }

    @Test
    public void aReturnOutOfTheCourtOrIntoTheNetLosesThePoint() throws Exception {
        point.leftSide.state = Player.STATE_RESET;
        land(-X / 2, -BOX / 2);
        ballReturned();
        // Landing at 2 * X is outside the court and loses the point.
        assertEquals(Point.OUT, land(2 * X, 0));
        assertEquals(1, point.rightSide.score.points);

        // A fresh point is built, so the second half starts from scores of 0.
        newPoint();
        point.leftSide.state = Player.STATE_RESET;
        land(-X / 2, -BOX / 2);
        ballReturned();
        // After markNetHit, the landing is scored as NET; when the rally count is reset and the
        // state forced back to rally, the same landing without the mark gives FAULT.
        point.markNetHit();
        assertEquals(Point.NET, land(0, BOX));
        assertEquals(1, point.rightSide.score.points);
        ballReturned();
        point.state = Point.STATE_RALLY;
        assertEquals(Point.FAULT, land(0, BOX));
    }
}
