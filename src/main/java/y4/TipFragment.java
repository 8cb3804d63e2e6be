/*
 * Shows one page of a step-by-step guide. newInstance stores the page position in the arguments,
 * and onCreateView inflates getLayoutId and puts the step image at that position into tipImage.
 * Subclasses swap the layout and images by overriding getLayoutId and getSteps.
 */
package y4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.equalizer.res.R;

/**
 * One page of the battery optimization guide: the step image of its position.
 */
public class TipFragment extends Fragment {
    private static final int[] STEPS = {R.drawable.battery_tip_step1, R.drawable.battery_tip_step2};

    public static TipFragment newInstance(int position) {
        TipFragment fragment = new TipFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.battery_tip;
    }

    protected int[] getSteps() {
        return STEPS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        int[] steps = getSteps();
        // Positions past the end are clamped to the last step, so position 3 with two steps shows
        // steps[1].
        int position = Math.min(requireArguments().getInt("position"), steps.length - 1);
        ((ImageView) root.findViewById(R.id.tipImage)).setImageResource(steps[position]);
        return root;
    }
}
