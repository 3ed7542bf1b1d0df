// Tests of the colour conversions that the skins' recolouring rests on.
package tennis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HsvColorTest {

    @Test
    public void greyKeepsTheNoHueMarkerAndBlackTakesTheLowestThreshold() {
        HsvColor grey = new HsvColor(128, 128, 128);
        // A grey has no hue; the largest int marks that.
        assertEquals(0x7fffffff, grey.hue);
        grey.setHsv(grey.hue, 0, 25);
        // A value of 25 out of 100 gives 255 * 25 / 100 = 63, rounded down.
        assertEquals(63, grey.red);
        assertEquals(63, grey.blue);
        // v = 50 makes the threshold 0; black is at it and keeps the boost
        HsvColor black = new HsvColor(0, 0, 0);
        black.adjustSaturationAndValue(0, 30, 50);
        assertEquals(30, black.value);
    }
}
