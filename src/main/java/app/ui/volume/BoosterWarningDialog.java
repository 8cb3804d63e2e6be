/*
 * Shows a themed booster warning in which only the OK button is wired to this listener. The two
 * flags record how the dialog closed: OK clears enableMax and sets declined before dismissing, and
 * any dismissal without that path sets enableMax in onDismiss.
 */
package app.ui.volume;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.fragment.ThemedFragment;
import app.theme.ThemeManager;

public class BoosterWarningDialog extends ThemedFragment implements View.OnClickListener {

    private boolean enableMax;
    private boolean declined;

    public static BoosterWarningDialog newInstance() {
        return new BoosterWarningDialog();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(StyleIds.dialog_booster_warning, container, false);
        ThemeManager.getInstance().applyTheme(view);
        TextView warningText = view.findViewById(StringIds.warning_text);
        // Text contrasts with the dialog: translucent black on a light theme, translucent white on a
        // dark one.
        warningText.setTextColor(ThemeManager.getInstance().isLightTheme() ? 0xCC000000 : 0xCCFFFFFF);
        view.findViewById(StringIds.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by id. A view with any other id still dismisses the dialog but
        // leaves both flags unchanged.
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
        // declined is set only by the OK branch, so every other way of closing the dialog ends
        // with enableMax true.
        if (!declined) {
            enableMax = true;
        }
        super.onDismiss(dialog);
    }
}
