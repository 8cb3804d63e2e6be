package app.fragment;

import androidx.fragment.app.FragmentManager;

import base.BaseDialogFragment;

/**
 * Dialog fragment shown at most once at a time: showing it while one of its class is still up
 * (under the same tag, or the class name when no tag is given) does nothing.
 */
public abstract class ExclusiveFragment extends BaseDialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // With no tag the class name is used, so untagged shows of one class still block each
        // other.
        String key = tag != null ? tag : getClass().getName();
        if (!isShowingByTag(manager, key)) {
            super.show(manager, key);
        }
    }
}
