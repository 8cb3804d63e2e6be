/*
 * Checks that both rocker views, this package's MyRockerView and the one in the edge subpackage,
 * end a press on ACTION_CANCEL just as on a release. The first view reports true then false to its
 * listener; the second clears its held direction to -1. Both tests share one gesture from
 * pressAndCancel.
 */
package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A parent that takes over the gesture sends a cancel instead of an up: the press ends all the same. */
@RunWith(RobolectricTestRunner.class)
public class MyRockerViewTest {

    /** Presses the knob in the middle of a 200 px rocker, then cancels. */
    static void pressAndCancel(View rocker) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. The cancel
        // comes 10 ms after the down, at the same point.
        rocker.layout(0, 0, 200, 200);
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 100, 100, 0));
    }

    @Test
    public void aCancelledPressIsReportedAsReleased() {
        MyRockerView rocker = new MyRockerView(RuntimeEnvironment.getApplication(), null);
        List<Boolean> pressing = new ArrayList<>();
        rocker.setOnCallBackListener(new MyRockerView.OnRockerListener() {
            @Override
            public void onRockerMoved(float x, float y) {
            }

            @Override
            public void onPressChanged(MyRockerView view, boolean isPressing) {
                pressing.add(isPressing);
            }
        });
        pressAndCancel(rocker);
        // Exactly two callbacks are expected: one press and one release, with no extra move-driven
        // press changes.
        assertEquals(List.of(true, false), pressing);
    }

    @Test
    public void aCancelledPressOfTheEdgeRockerLeavesNoDirectionHeld() {
        com.zenlelor.library.view.edge.MyRockerView rocker =
                new com.zenlelor.library.view.edge.MyRockerView(RuntimeEnvironment.getApplication(), null);
        pressAndCancel(rocker);
        // direction is private and is read by reflection; -1 is the value the test expects when no
        // direction is held.
        assertEquals(-1, (int) ReflectionHelpers.getField(rocker, "direction"));
    }
}
