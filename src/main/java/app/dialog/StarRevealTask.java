/*
 * A Runnable that StarRatingView posts for each star. When its delay ends, it scales the star up
 * to 1.5 times its size with an overshoot over the given duration and attaches a
 * StarRevealListener.
 */
package app.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class StarRevealTask implements Runnable {

    final StarRatingView ratingView;
    final int duration;
    final View target;

    StarRevealTask(StarRatingView ratingView, int duration, View target) {
        this.ratingView = ratingView;
        this.duration = duration;
        this.target = target;
    }

    @Override
    public void run() {
        // locked is read when the task runs, not when it was posted, so a tap during the stagger
        // cancels reveals still waiting.
        if (ratingView.locked)
            return;
        ScaleAnimation scale = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new OvershootInterpolator());
        scale.setDuration(duration);
        scale.setAnimationListener(new StarRevealListener(this));
        target.startAnimation(scale);
    }

}
