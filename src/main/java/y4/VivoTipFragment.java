/*
 * Works like TipFragment but with its own layout and three step images. It has its own newInstance
 * so the created fragment is this subclass, whose overrides pick the layout and images.
 */
package y4;

import android.os.Bundle;

import app.equalizer.res.R;

/**
 * A page of the Vivo battery guide, with the Vivo step images.
 */
public class VivoTipFragment extends TipFragment {
    private static final int[] STEPS = {R.drawable.vivo_tip_step1, R.drawable.vivo_tip_step2, R.drawable.vivo_tip_step3};

    public static VivoTipFragment newInstance(int position) {
        VivoTipFragment fragment = new VivoTipFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vivo_battery_tip;
    }

    @Override
    protected int[] getSteps() {
        return STEPS;
    }
}
