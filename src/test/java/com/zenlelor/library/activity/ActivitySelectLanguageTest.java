/*
 * Robolectric tests of the language chooser as it is reached from the settings screen: picking a
 * row and confirming saves the language, returns RESULT_OK and redraws settings in that language,
 * while confirming the language already saved returns RESULT_CANCELED. Statics are cleared before
 * each test through ActivitySettingsTest's shared helpers, and rows are found by a locale's index
 * in LocaleUtils.supportedLocales().
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import app.common.LocaleUtils;
import app.equalizer.res.R;
import app.equalizer.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectLanguageTest {

    @Before
    public void freshProcess() {
        ActivitySettingsTest.freshSingletons();
    }

    private static void idle() {
        // idle() runs only the tasks already due; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the list so the locale's row is bound and returns its holder. A locale missing from
     * the list gives index -1, and a row that is not laid out gives null.
     */
    private static RecyclerView.ViewHolder row(ActivitySelectLanguage chooser, Locale locale) {
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        int position = LocaleUtils.supportedLocales().indexOf(locale);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void theChosenLanguageSwitchesTheApp() {
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings settings = controller.get();
        // The settings row goes through the double-tap guard, so its clock is reset just before
        // the click.
        ActivitySettingsTest.allowTap();
        settings.findViewById(R.id.settingLanguage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // The settings screen opens the chooser for a result with request code 13.
        assertEquals(13, request.requestCode);

        // The chooser is built from the same intent that settings sent.
        ActivitySelectLanguage chooser = Robolectric.buildActivity(ActivitySelectLanguage.class, request.intent).setup().get();
        idle();
        row(chooser, Locale.GERMAN).itemView.findViewById(R.id.language_name).performClick();
        idle();
        chooser.findViewById(R.id.language_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
        assertEquals("de", AppSettings.getInstance().getLocalLanguage());

        // The result is delivered while settings is paused and handled when it resumes; the screen
        // is then read again from the controller, and its title and language summary must appear
        // in German.
        controller.pause();
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        ActivitySettings shown = controller.get();
        assertEquals("Einstellungen", ((Toolbar) shown.findViewById(R.id.toolbar)).getTitle().toString());
        TextView summary = shown.findViewById(R.id.settingLanguage).findViewById(R.id.summeryId);
        assertEquals("Deutsch", summary.getText().toString());
    }

    @Test
    public void theSavedLanguageIsCheckedAndConfirmingItUnchangedReturnsNoResult() {
        // With fr/FR saved, the France row starts checked.
        AppSettings.getInstance().setLocalLanguage("fr");
        AppSettings.getInstance().setLocalCountry("FR");
        ActivitySelectLanguage chooser = Robolectric.buildActivity(ActivitySelectLanguage.class).setup().get();
        idle();
        assertTrue(((CheckBox) row(chooser, Locale.FRANCE).itemView.findViewById(R.id.language_check)).isChecked());

        chooser.findViewById(R.id.language_confirm).performClick();
        // Confirming the unchanged choice still closes the chooser but reports RESULT_CANCELED and
        // keeps the saved country as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
        assertEquals("FR", AppSettings.getInstance().getLocalCountry());
    }
}
