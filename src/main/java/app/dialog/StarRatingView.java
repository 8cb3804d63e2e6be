/*
 * Turns the tagged star views inside a rating row into a tap-to-select control and plays a
 * staggered reveal on them before the user chooses. The constructor indexes each star and posts a
 * StarRevealTask for it. Those tasks and their StarRevealListener read the shared locked flag,
 * which the first tap sets, so pending reveals stop and no longer change star selection. A tap
 * selects every star up to the tapped one and passes its 0-based index to the SelectionListener.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import h3.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.util.DrawableUtil;
import app.util.ViewUtils;

public class StarRatingView implements View.OnClickListener {

    private final List<View> stars = new ArrayList<>(5);
    /**
     * Stays at -1 until a star is tapped.
     */
    private int selected = -1;
    private SelectionListener listener;
    View ratingGroup;
    /**
     * Set by the first tap and never cleared here; reveal tasks and listeners check it.
     */
    boolean locked;

    public StarRatingView(ViewGroup container) {
        ratingGroup = container.findViewById(ViewIds.RATING_GROUP);
        int delay = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only a direct child containing a view tagged "rate" yields a star. Its index is the
            // number of stars found so far, so skipped children leave no gaps.
            View star = container.getChildAt(i).findViewWithTag("rate");
            if (star == null) continue;
            ViewUtils.setBackground(star, DrawableUtil.createSelectorDrawable(0x00000000, 0x1a000000));
            int starIndex = stars.size();
            star.setTag(ViewIds.STAR_INDEX, starIndex);
            star.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            star.setSelected(false);
            star.setOnClickListener(this);
            stars.add(star);
            // Reveals are staggered 100 ms apart, from star 0 at 0 ms to star 4 at 400 ms, and the
            // rating group starts together with the fifth star.
            startRevealAnimation(star, 500, delay);
            if (starIndex == 4) {
                startRevealAnimation(ratingGroup, 500, delay);
            }
            delay += 100;
        }
    }

    final Animation createRepeatAnimation() {
        Animation pulse = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setDuration(300);
        pulse.setInterpolator(new AccelerateInterpolator());
        return pulse;
    }

    final int getStarIndex(View star) {
        Object starIndex = star.getTag(ViewIds.STAR_INDEX);
        return starIndex instanceof Integer ? (Integer) starIndex : -1;
    }

    private void startRevealAnimation(View star, int duration, int startDelay) {
        star.postDelayed(new StarRevealTask(this, duration, star), startDelay);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!locked) {
            locked = true;
        }
        // A view without an index gives -1, which deselects every star.
        int selected = getStarIndex(view);
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).clearAnimation();
            stars.get(i).setSelected(i <= selected);
        }
        // The listener runs before selected is updated, so getSelected called from inside it still
        // returns the previous choice.
        if (listener != null) {
            listener.onSelected(selected);
        }
        this.selected = selected;
    }

    public interface SelectionListener {
        void onSelected(int selected);
    }

}
