/*
 * Base fragment that inflates the layout named by getLayoutId and passes the root to the
 * subclass's onCreateView hook. It keeps the host activity in a field and tracks whether the view
 * exists, so asynchronous work can skip updates after onDestroyView.
 */
package prinolia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseGiftFragment extends Fragment {
    protected FragmentActivity activity;
    protected View rootView;
    /**
     * Starts true, so isViewDestroyed reports true until the first view is created.
     */
    private boolean viewDestroyed = true;

    @Override
    public Context getContext() {
        return activity;
    }

    protected View createContentView(LayoutInflater inflater) {
        // With a null parent, the layout root's own layout params are not applied.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onAttach(Activity context) {
        // Throws ClassCastException when the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        rootView = createContentView(inflater);
        viewDestroyed = false;
        onCreateView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected abstract int getLayoutId();

    protected abstract void onCreateView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);
}
