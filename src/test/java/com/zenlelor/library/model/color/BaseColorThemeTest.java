/*
 * Checks two properties of BaseColorTheme: a dark theme written to a Parcel and read back through
 * CREATOR keeps its darkness, index and background colour, and the themes from two calls of
 * ColorThemes.getThemes(false) collapse in a HashSet to one entry per LIGHT_COLORS entry.
 */
package com.zenlelor.library.model.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import app.theme.ColorThemes;

@RunWith(RobolectricTestRunner.class)
public class BaseColorThemeTest {

    @Test
    public void aDarkThemeStaysDarkThroughAParcel() {
        BaseColorTheme theme = (BaseColorTheme) ColorThemes.getThemes(true).get(3);
        Parcel parcel = Parcel.obtain();
        theme.writeToParcel(parcel, 0);
        // The read must start where the write began; without rewinding, createFromParcel would
        // read from the end of the written data.
        parcel.setDataPosition(0);
        BaseColorTheme back = BaseColorTheme.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(back.isDark());
        assertEquals(theme.getIndex(), back.getIndex());
        assertEquals(theme.getBackgroundColor(), back.getBackgroundColor());
    }

    @Test
    public void equalThemesAreOneKeyInASet() {
        Set<BaseColorTheme> themes = new HashSet<>(ColorThemes.getThemes(false));
        themes.addAll(ColorThemes.getThemes(false));
        assertEquals(ColorThemes.LIGHT_COLORS.length, themes.size());
    }
}
