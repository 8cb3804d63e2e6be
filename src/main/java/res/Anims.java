/*
 * Exposes the fade-in animation's resource id under a shorter name.
 */
package res;

import app.equalizer.res.R;

public final class Anims {
    public static final int fadeIn = R.anim.fade_in;
}
