/*
 * Reaches the Toolbar's private title TextView by reflection. Just before the next draw, it lets
 * the title wrap to two lines and shrink with uniform auto-size to at most 2 dp below its current
 * size. fitTitleText only works after getTitleTextView finds a field, so with no title set nothing
 * changes.
 */
package audio;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import java.lang.reflect.Field;

import app.util.AppLogger;
import app.util.DensityUtils;

public abstract class ToolbarUtils {
    /**
     * Returns null when the field is missing, not accessible or not yet set; errors are logged.
     */
    public static AppCompatTextView getTitleTextView(Toolbar toolbar) {
        try {
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            Object object = field.get(toolbar);
            if (object != null) {
                return (AppCompatTextView) object;
            }
        } catch (Exception e) {
            AppLogger.logError("ToolbarUtils", e);
        }
        return null;
    }

    public static void fitTitleText(final Toolbar toolbar) {
        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so the change runs only once.
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                TextView titleView = ToolbarUtils.getTitleTextView(toolbar);
                if (titleView != null) {
                    titleView.setSingleLine(false);
                    titleView.setMaxLines(2);
                    int maxTextSize = TextViewCompat.getAutoSizeMaxTextSize(titleView);
                    // A view without uniform auto-size reports no maximum, so its current pixel
                    // text size becomes the maximum.
                    if (maxTextSize <= 0) {
                        maxTextSize = (int) titleView.getTextSize();
                    }
                    // Example: if 2 dp is 6 px and the maximum is 48 px, sizes run from 42 to 48
                    // px in 3 px steps.
                    final int granularity = DensityUtils.dpToPx(toolbar.getContext(), 2);
                    int minTextSize = maxTextSize - granularity;
                    try {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, minTextSize, maxTextSize, granularity / 2, TypedValue.COMPLEX_UNIT_PX);
                    } catch (Exception e) {
                        AppLogger.logError("ToolbarUtils", e);
                    }
                }
                // Returning false cancels this draw, so the next frame is drawn with the new text
                // settings.
                return false;
            }
        });
    }


}
