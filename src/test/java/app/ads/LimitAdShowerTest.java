package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.activity.ActivitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.RatingDialog;
import app.equalizer.res.R;
import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;

@RunWith(RobolectricTestRunner.class)
public class LimitAdShowerTest {

    @Test
    public void settingsAndResetRunTheirCallbacksWhenNoAdIsAllowed() throws InterruptedException {
        ActivityMain main = ExitAdShowerTest.startMain();
        RatingDialog.dismissCurrent();

        Thread.sleep(510); // FastClickChecker reads the wall clock
        main.findViewById(R.id.equalizer_advanced).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), next.getComponent().getClassName());

        EqualizerPrefs.setLoudnessProgress(40f);
        Thread.sleep(510); // FastClickChecker reads the wall clock
        main.findViewById(R.id.equalizer_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, EqualizerDataHelper.getInstance().getLoudness(), 0f);
        assertTrue(main.isFinishing());
    }
}
