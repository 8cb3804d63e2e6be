/*
 * Builds one endless, constant-speed rotation for each of four mode icons and lets a screen start
 * or pause them together. Pause keeps each icon's angle, so a later start continues from it.
 */
package animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.res.R;

/**
 * Turns the edge panel's rotation-direction icons: the clockwise pair one way, the
 * counter-clockwise pair the other, while started.
 */
public class AnimationHelper {
    private final List<ObjectAnimator> animators = new ArrayList<>();

    public AnimationHelper(Activity activity, View root) {
        int[] ids = {R.id.img_mode_1, R.id.img_mode_2, R.id.img_mode_3, R.id.img_mode_4};
        for (int i = 0; i < ids.length; i++) {
            // Icons 0 and 1 go from 0 to 360 degrees and icons 2 and 3 go from 0 to −360, so the
            // two pairs turn opposite ways.
            ObjectAnimator animator = ObjectAnimator.ofFloat(root.findViewById(ids[i]), View.ROTATION, 0f, i < 2 ? 360f : -360f);
            // One full turn every 3000 ms; the linear interpolator keeps the speed even across
            // each repeat.
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animators.add(animator);
        }
    }

    public void start() {
        for (ObjectAnimator animator : animators) {
            // A started animator is resumed rather than started again, because start would jump it
            // back to 0 degrees.
            if (animator.isStarted()) {
                animator.resume();
            } else {
                animator.start();
            }
        }
    }

    public void pause() {
        for (ObjectAnimator animator : animators) {
            animator.pause();
        }
    }
}
