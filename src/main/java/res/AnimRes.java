/*
 * Exposes the gift loading animation's resource id as a constant.
 */
package res;

import app.equalizer.res.R;

public final class AnimRes {
    public static final int gift_loading = R.anim.gift_loading;
}
