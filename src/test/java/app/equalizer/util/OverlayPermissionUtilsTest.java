/*
 * Checks that the overlay checks follow the value set on ShadowSettings, and that requesting the
 * permission starts the system overlay settings screen for this package.
 */
package app.equalizer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionUtilsTest {

    @Test
    public void overlayStateFollowsTheSystemAndTheRequestOpensItsSettings() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(OverlayPermissionUtils.canDrawOverlays(context));
        ShadowSettings.setCanDrawOverlays(true);
        // The shadow value is flipped between the two checks, so both the false and the true
        // answer come from the system setting.
        assertTrue(OverlayPermissionUtils.checkOverlayOp(context));

        assertTrue(OverlayPermissionUtils.requestOverlayPermission(context));
        // The request is started from the application context, so the started intent is read from
        // the Application's shadow.
        Intent intent = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", intent.getAction());
        assertEquals("package:" + context.getPackageName(), intent.getDataString());
    }
}
