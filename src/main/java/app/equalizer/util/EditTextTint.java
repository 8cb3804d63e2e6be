/*
 * Tints an EditText's background with a normal color and switches it to an accent color while the
 * field has focus.
 */
package app.equalizer.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeManager;

public abstract class EditTextTint {
    public static void tintEditText(EditText editText) {
        // Null fields are ignored; the normal color is the dialog text color and the focused color
        // is the theme accent.
        if (editText == null) {
            return;
        }
        tintOnFocus(editText, ThemeManager.getInstance().getDialogTextColor(editText.getContext()),
                ThemeManager.getInstance().getCurrentTheme().getAccentColor());
    }

    public static void tintOnFocus(EditText editText, int normalColor, int focusedColor) {
        // The tint is applied once here, and the listener then swaps a SRC_ATOP color filter on
        // each focus change. The listener replaces any focus listener already set and keeps the
        // drawable captured now, so a later setBackground is not recolored. When there is no
        // background, nothing is tinted and no listener is set.
        Drawable background = editText.getBackground();
        if (background != null) {
            DrawableCompat.setTint(background, normalColor);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        background.setColorFilter(hasFocus ? focusedColor : normalColor, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
