/*
 * Starts the main screen, clears the rating dialog it shows on launch, presses Back and checks
 * that the activity is finishing once the main looper has run its queued work.
 */
package app.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenlelor.library.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.RatingDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAdShowerTest {

    static ActivityMain startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void backOnTheMainScreenRunsTheExitFlowToItsEndAndFinishes() {
        ActivityMain main = startMain();
        RatingDialog.dismissCurrent();

        main.onBackPressed();
        // Idling runs the work the exit flow posts, so isFinishing is checked only after that work
        // has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
    }
}
