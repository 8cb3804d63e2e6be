/*
 * Checks that AudioEffectManager.showToast, called twice on one activity, keeps a single toast
 * view in the content frame, replaces its text, and times the hide from the second call. The main
 * looper's clock is advanced by hand, so the timings are exact.
 */
package app.toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import effect.AudioEffectManager;

@RunWith(RobolectricTestRunner.class)
public class TipToastTest {

    @Test
    public void aSecondShowReusesTheToastAndRestartsItsTimer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        AudioEffectManager.showToast(activity, "first");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AudioEffectManager.showToast(activity, "second");
        // The second show adds no view; the content frame still holds one child.
        assertEquals(1, content.getChildCount());
        ViewGroup toast = (ViewGroup) content.getChildAt(0);
        assertEquals("second", ((TextView) toast.getChildAt(0)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The toast is still up four seconds after the first show and two after the second, but
        // gone one second later. So the hide counts from the latest show.
        assertEquals(View.VISIBLE, toast.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, toast.getVisibility());
    }
}
