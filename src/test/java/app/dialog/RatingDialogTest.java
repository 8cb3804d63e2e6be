/*
 * Tests three outcomes of the rating dialog. A low rating followed by submit opens
 * ActivityFeedback, a five-star rating closes the dialog without starting anything, and Later
 * after a star reports true to the exit callback. The first two tests use the dialog ActivityMain
 * shows on launch. The first and third also check that AdvPreferences no longer has the rate
 * prompt enabled.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.equalizer.activity.ActivityFeedback;
import com.zenlelor.library.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.config.AdConfig;
import app.ads2.AdvPreferences;
import app.equalizer.res.R;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /** Main on its first start shows the rating dialog (PurchaseManager.showAdOnLaunch). */
    private static ActivityMain startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Stars are zero-based children of rate_star_group, and each child's clickable part is the
     * view tagged "rate", so index 1 is the second star.
     */
    private static void tapStar(Dialog dialog, int index) {
        ViewGroup stars = dialog.findViewById(R.id.rate_star_group);
        stars.getChildAt(index).findViewWithTag("rate").performClick();
    }

    @Test
    public void aLowRatingOpensTheFeedbackScreen() {
        ActivityMain main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());

        tapStar(dialog, 1);
        // A low star alone leaves the dialog open; the submit click is what acts on it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate_submit).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFeedback.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(AdvPreferences.isAdvRateEnabled());
    }

    @Test
    public void aHighRatingClosesAtOnceWithoutFeedback() {
        ActivityMain main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submit starts disabled, before any star is chosen.
        assertFalse(dialog.findViewById(R.id.rate_submit).isEnabled());

        tapStar(dialog, 4);
        // Running 1.5 s of looper time lets the delayed close after a five-star tap happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterAfterAStarCountsAsRatedAndTellsTheExitFlowToFinish() {
        ActivityMain main = startMain();
        // The launch dialog is dismissed so the one opened by show4 becomes the latest dialog.
        RatingDialog.dismissCurrent();
        List<Boolean> finish = new ArrayList<>();
        // As ExitAdShower shows it: with ads, so "Later" is offered.
        RatingDialog.show4(main, new AdConfig(), false, true, (rating, show) -> finish.add(show));
        Dialog dialog = ShadowDialog.getLatestDialog();

        tapStar(dialog, 0);
        View later = dialog.findViewById(R.id.rate_later);
        later.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // Exactly one callback with show true means Later after a star ends the exit flow, and no
        // feedback screen is started.
        assertEquals(List.of(true), finish);
        assertFalse(AdvPreferences.isAdvRateEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
