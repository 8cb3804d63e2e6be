/*
 * Builds its content from a layout and sets the seek bar range from the Settings volume scale and
 * its start from the saved boost. It shows the value as the bar moves. Cancel and OK both close
 * the dialog; only OK writes the level to EqualizerDataHelper and notifies the listener.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlelor.library.activity.ActivitySettings;

import app.equalizer.AppConfig;
import app.equalizer.res.R;
import app.fragment.ThemedFragment;
import app.theme.ThemeManager;
import audio.EqualizerDataHelper;

/**
 * Picks the boost level in percent, up to the volume limit set in Settings. OK saves it as the
 * loudness (percent / 100) that AppConfig.getBoostPercent reads back, then reports the percent.
 */
public class BoostLevelDialog extends ThemedFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public interface OnLevelSelectedListener {
        void onLevelSelected(int percent);
    }

    /**
     * Optional; when it is null, OK only saves the level.
     */
    private OnLevelSelectedListener listener;
    private SeekBar seekBar;
    private TextView valueText;

    public static BoostLevelDialog newInstance() {
        return new BoostLevelDialog();
    }

    public void setOnLevelSelectedListener(OnLevelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_boost_level, container, false);
        ThemeManager.getInstance().applyTheme(view);
        valueText = view.findViewById(R.id.boostLevelText);
        seekBar = view.findViewById(R.id.boostLevelSeekBar);
        // The maximum is the volume scale in percent, rounded, so a scale of 1.5 allows up to 150.
        seekBar.setMax(Math.round(ActivitySettings.getCurrentVolumeScale() * 100));
        seekBar.setOnSeekBarChangeListener(this);
        // Set after the maximum, so SeekBar clamps a saved value above it; for example, 180 with a
        // maximum of 150 shows 150.
        seekBar.setProgress(AppConfig.getBoostPercent());
        // Called by hand because setProgress fires no callback when the value is unchanged, such
        // as 0, which would leave the label unset.
        onProgressChanged(seekBar, seekBar.getProgress(), false);
        view.findViewById(R.id.boostLevelCancel).setOnClickListener(this);
        view.findViewById(R.id.boostLevelOk).setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(getString(R.string.boostLevelValue, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first. The chosen value is still read from seekBar afterwards.
        dismiss();
        if (v.getId() == R.id.boostLevelOk) {
            int percent = seekBar.getProgress();
            // Turns percent into the fraction stored as loudness, so 150 becomes 1.5f. The other
            // two arguments are fixed.
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(percent / 100f, true, 102);
            if (listener != null) {
                listener.onLevelSelected(percent);
            }
        }
    }
}
