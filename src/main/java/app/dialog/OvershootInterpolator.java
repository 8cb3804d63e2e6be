package app.dialog;

import android.view.animation.Interpolator;

public class OvershootInterpolator implements Interpolator {

    // Rises linearly to 1 at the midpoint, then falls linearly to -0.5 at the end.
    public float getInterpolation(float input) {
        // Out of range values follow the same lines, e.g. 1.0 gives -0.5.
        return input < 0.5f ? (input / 0.5f) : (((input - 0.5f) / 0.5f) * -1.5f) + 1.0f;
    }

}
