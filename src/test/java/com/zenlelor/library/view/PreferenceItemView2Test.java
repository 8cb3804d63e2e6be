/*
 * Builds a switch-type PreferenceItemView2 from attributes alone, stored under the key row in the
 * store named rows. It checks that each tap flips the toggle, writes the new value to
 * PreferenceStore and swaps the summary between the On and Off texts.
 */
package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.equalizer.res.R;
import prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PreferenceItemView2Test {

    @Test
    public void aTapFlipsTheSwitchStoresItAndTheSummaryFollows() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.type, "1")
                .addAttribute(R.attr.summeryOn, "On")
                .addAttribute(R.attr.summeryOff, "Off")
                .addAttribute(R.attr.storeName, "rows")
                .addAttribute(R.attr.key, "row")
                .build();
        PreferenceItemView2 row = new PreferenceItemView2(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light), attrs);
        TextView summary = row.findViewById(R.id.summeryId);
        assertEquals("Off", summary.getText().toString());

        row.performClick();
        assertTrue(row.isToggleChecked());
        // A new PreferenceStore opened on the same name reads the value the row wrote, so the tap
        // persisted the value rather than only holding it in the view.
        assertTrue(new PreferenceStore("rows").getBoolean("row", false));
        assertEquals("On", summary.getText().toString());

        row.performClick();
        // The default here is true, so reading false proves the second tap wrote false rather than
        // the key being absent.
        assertFalse(new PreferenceStore("rows").getBoolean("row", true));
        assertEquals("Off", summary.getText().toString());
    }
}
