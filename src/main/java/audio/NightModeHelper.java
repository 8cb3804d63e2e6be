/*
 * Tells whether the UI is in night mode, from the configuration's uiMode on API N and later and
 * from the notification text colour on earlier levels. A cached value is kept: updateNightMode
 * fills it, and refreshNightMode reports whether it changed.
 */
package audio;

import android.content.Context;
import android.content.res.Configuration;

import app.util.SdkLevel;

public class NightModeHelper {
    private static NightModeHelper instance;
    private boolean isNightMode;

    private NightModeHelper() {
    }

    public static NightModeHelper getInstance() {
        if (instance == null) {
            synchronized (NightModeHelper.class) {
                if (instance == null)
                    instance = new NightModeHelper();
            }
        }
        return instance;
    }

    /**
     * Computed fresh each call and the cache is left alone.
     */
    public boolean isNightMode(Context context) {
        if (SdkLevel.isAtLeastN()) {
            return getNightModeFlag(context.getResources().getConfiguration().uiMode) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            return TextColorUtils.isTextLight(context);
        }
    }

    public int getNightModeFlag(int uiMode) {
        // Tests only the UI_MODE_NIGHT_YES bit of uiMode; any other value, undefined included,
        // counts as not night.
        if ((uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES) {
            return Configuration.UI_MODE_NIGHT_YES;
        } else {
            return Configuration.UI_MODE_NIGHT_NO;
        }
    }

    public void updateNightMode(Context context) {
        if (SdkLevel.isAtLeastN()) {
            this.isNightMode = getNightModeFlag(context.getResources().getConfiguration().uiMode) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            this.isNightMode = TextColorUtils.isTextLight(context);
        }
    }

    public boolean isNightModeCached() {
        return isNightMode;
    }

    /**
     * Example: with the cache false, a uiMode with the night bit stores true and returns true, and
     * the same uiMode again returns false. Below API N it returns false and leaves the cache
     * unchanged.
     */
    public boolean refreshNightMode(int uiMode) {
        if (SdkLevel.isAtLeastN()) {
            boolean isNightMode = getNightModeFlag(uiMode) == Configuration.UI_MODE_NIGHT_YES;
            boolean isChanged = this.isNightMode != isNightMode;
            this.isNightMode = isNightMode;
            return isChanged;
        }
        return false;
    }
}
