/*
 * Gives onAnimationRepeat an empty body, so subclasses only have to write the start and end
 * callbacks.
 */
package app.util;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
