/*
 * Shows a three-step booster slider that starts at the saved boost level and highlights the low,
 * mid or high label to match. Dragging the slider only previews a level through BoosterController.
 * OK applies the slider's current value and saves it to AppSettings, while cancel just closes the
 * dialog. Label and slider styling come from the current ThemeManager theme when the view is
 * built.
 */
package app.ui.volume;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelor.library.view.seekbar.CustomSeekBar;
import com.zenlelor.library.view.seekbar.GearSeekBar;

import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.fragment.ThemedFragment;
import app.theme.ThemeManager;
import app.util.ColorUtils;

import app.equalizer.util.AppSettings;

import widget.CustomSeekBarListener;

import volume.BoosterController;

public class BoosterSliderDialog extends ThemedFragment implements View.OnClickListener, CustomSeekBarListener {

    private CustomSeekBar seekBar;
    private TextView labelLow;
    private TextView labelMid;
    private TextView labelHigh;
    /**
     * Last progress handled by onProgressChanged. Starting at -1 means the first reported value,
     * even 0, is never skipped.
     */
    private int lastProgress = -1;

    public static BoosterSliderDialog newInstance() {
        return new BoosterSliderDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(StyleIds.dialog_booster_level, container, false);
        ThemeManager.getInstance().applyTheme(view);
        view.findViewById(StringIds.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(StringIds.dialog_button_ok).setOnClickListener(this);

        // The current theme's getIndex value is the selected-state text color for the labels, and
        // unselected labels use the dialog message color.
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getIndex();
        int normalColor = ThemeManager.getInstance().getDialogMsgColor(activity);

        labelLow = view.findViewById(StringIds.level_low_text);
        labelMid = view.findViewById(StringIds.level_mid_text);
        labelHigh = view.findViewById(StringIds.level_high_text);
        labelLow.setTextColor(ColorUtils.createSelectColors(normalColor, accentColor));
        labelMid.setTextColor(ColorUtils.createSelectColors(normalColor, accentColor));
        labelHigh.setTextColor(ColorUtils.createSelectColors(normalColor, accentColor));

        seekBar = view.findViewById(StringIds.dialog_seek_bar);
        // Gear-specific styling applies only when the layout supplies a GearSeekBar, and its
        // progress background color depends on whether the theme is light.
        if (seekBar instanceof GearSeekBar) {
            GearSeekBar gear = (GearSeekBar) seekBar;
            gear.setThumbInnerRadiusRatio(0.67f);
            gear.setProgressBackgroundColor(!ThemeManager.getInstance().isLightTheme() ? 0xFFEDF0F5 : 0xFF4E5155);
        }
        // The listener is attached before setProgress, so any change callback fired while
        // restoring the saved level also selects the matching label.
        seekBar.setOnCustomSeekBarChangeListener(this);
        int savedBooster = AppSettings.getInstance().getBoostLevel();
        seekBar.setProgress(savedBooster);
        return view;
    }

    @Override
    public void onStartTrackingTouch(CustomSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        // Repeated values return early, so the controller is not previewed twice for the same
        // step.
        if (lastProgress == progress) {
            return;
        }
        lastProgress = progress;
        if (fromUser) {
            BoosterController.getInstance().previewLevel(progress);
        }
        // Only steps 0, 1 and 2 map to labels, and any other progress leaves all three unselected.
        labelLow.setSelected(progress == 0);
        labelMid.setSelected(progress == 1);
        labelHigh.setSelected(progress == 2);
    }

    @Override
    public void onStopTrackingTouch(CustomSeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. For OK, the slider value is still read afterwards,
        // applied through BoosterController and then saved as the boost level. Any other clicked
        // view applies nothing.
        dismiss();
        if (v.getId() == StringIds.dialog_button_ok) {
            int progress = seekBar.getProgress();
            BoosterController.getInstance().applyLevel(progress);
            AppSettings.getInstance().setBoostLevel(progress);
        }
    }
}
