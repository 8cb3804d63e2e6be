package app.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates its view once on first request and returns that same instance on every later call;
 * the landscape flag only affects the first inflation unless a subclass reapplies it.
 */
public abstract class LazyInflateView {

    protected Context context;
    protected View view;

    public LazyInflateView(Context context) {
        this.context = context;
    }


    public View getView(boolean landscape) {
        if (view == null) {
            view = inflateView(LayoutInflater.from(context), landscape);
        }
        return view;
    }

    protected abstract View inflateView(LayoutInflater inflater, boolean landscape);
}
