/*
 * Asks about maximum volume and reports one boolean to a registered MaxVolumeListener when the
 * dialog goes away. Button clicks only record the choice and dismiss. The report itself happens in
 * onDismiss, so closing by any route still reaches the listener.
 */
package app.ui.volume;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.ThemedFragment;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;

public class MaxVolumeDialog extends ThemedFragment implements View.OnClickListener {

    /**
     * Optional callback set through setListener before showing. Without it, the result is simply
     * dropped.
     */
    private MaxVolumeListener listener;
    private boolean enableMax;
    private boolean declined;

    public static MaxVolumeDialog newInstance() {
        return new MaxVolumeDialog();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(StyleIds.dialog_max_volume, container, false);
        ThemeManager.getInstance().applyTheme(view);
        view.findViewById(StringIds.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(StringIds.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    public void setListener(MaxVolumeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel sets enableMax true and OK sets it false, with declined marking the OK path so
        // onDismiss keeps that false.
        if (v.getId() == StringIds.dialog_button_cancel) {
            enableMax = true;
            declined = false;
        } else if (v.getId() == StringIds.dialog_button_ok) {
            enableMax = false;
            declined = true;
        }
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal other than the OK button reports true
        if (!declined) {
            enableMax = true;
        }
        // super.onDismiss runs after the callback, so the listener receives the result before the
        // fragment's own dismissal handling.
        if (listener != null) {
            listener.onResult(enableMax);
        }
        super.onDismiss(dialog);
    }

    public interface MaxVolumeListener {
        void onResult(boolean maxEnabled);
    }
}
