package widget;

import com.zenlelor.library.view.seekbar.CustomSeekBar;

/**
 * Told about touches and progress changes of a CustomSeekBar.
 */
public interface CustomSeekBarListener {

    void onStartTrackingTouch(CustomSeekBar seekBar);

    /**
     * fromUser tells a touch apart from progress set in code.
     */
    void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(CustomSeekBar seekBar);
}
