/*
 * Names the one string id, rate_toast, as a constant.
 */
package h3;

import app.equalizer.res.R;

public final class StringRes {
    public static final int RATE_TOAST = R.string.rate_toast;
}
