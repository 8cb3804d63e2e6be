/*
 * Checks that CENTER scaling offsets its result by the destination's own corner instead of placing
 * it relative to the origin.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleUtilTest {

    @Test
    public void centeringStaysInsideADestinationAwayFromTheOrigin() {
        RectF dst = new RectF(100, 200, 300, 400);
        // A 100 by 100 source in the 200 by 200 box leaves 50 on each side. So left = 100 + 50 =
        // 150, top = 200 + 50 = 250, right = 300 - 50 = 250 and bottom = 400 - 50 = 350.
        assertEquals(new RectF(150, 250, 250, 350), ScaleUtil.scaleRect(100, 100, dst, ScaleUtil.ScaleType.CENTER));
    }
}
