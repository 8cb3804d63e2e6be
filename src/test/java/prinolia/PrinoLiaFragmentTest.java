/*
 * Opens the settings screen, taps its VIP banner and follows the intent the tap started into
 * GiftActivity. It then checks that the wall shows its empty view, with the content and loading
 * views gone.
 */
package prinolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prisario.appwall.display.GiftActivity;
import com.zenlelor.library.activity.ActivitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.equalizer.res.R;

@RunWith(RobolectricTestRunner.class)
public class PrinoLiaFragmentTest {

    @Test
    public void theVipBannerOpensTheAppWallWithItsEmptyState() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        settings.findViewById(R.id.vipBanner).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), next.getComponent().getClassName());

        // The wall is built from the very intent the banner sent, so its extras reach GiftActivity
        // as in the app. Idling then runs posted work before the three views are checked.
        GiftActivity wall = Robolectric.buildActivity(GiftActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, wall.findViewById(R.id.gift_wall_empty).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.gift_wall_content).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.gift_wall_loading).getVisibility());
    }
}
