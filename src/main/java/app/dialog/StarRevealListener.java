package app.dialog;

import android.view.animation.Animation;

import app.util.AnimationListenerAdapter;

/**
 * Keeps a star highlighted while its reveal animation plays and removes the highlight when it
 * ends, unless a tap has locked the control. After the fifth star finishes, the rating group
 * starts an endless pulse.
 */
class StarRevealListener extends AnimationListenerAdapter {

    final StarRevealTask task;

    StarRevealListener(StarRevealTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Checking locked here keeps a reveal that ends after a tap from clearing the user's
        // selection.
        if (!task.ratingView.locked) {
            task.target.setSelected(false);
            // star5 automatically add anim.
            if (task.ratingView.getStarIndex(task.target) == 4) {
                task.ratingView.ratingGroup.startAnimation(task.ratingView.createRepeatAnimation());
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!task.ratingView.locked) {
            task.target.setSelected(true);
        }
    }

}
