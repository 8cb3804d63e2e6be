/*
 * Exposes the gift_update_empty string resource id as a constant.
 */
package res;

import app.equalizer.res.R;

public final class StringRes {
    public static final int gift_update_empty = R.string.gift_update_empty;
}
