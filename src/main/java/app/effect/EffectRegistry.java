package app.effect;

import android.media.audiofx.Visualizer;

import app.equalizer2.VisualizerProcessor;
import app.util.AppLogger;
import audio.EqualizerDataHelper;

/**
 * The visualizer on the output mix, feeding its FFT to a VisualizerProcessor, and the place
 * effects report a regained control to.
 */
public abstract class EffectRegistry {
    private static final VisualizerProcessor processor = new VisualizerProcessor();
    private static Visualizer visualizer;

    public static synchronized void setEnabled(boolean enabled) {
        // A non-null visualizer means enabled, so a request matching the current state does
        // nothing.
        if (enabled == (visualizer != null)) return;
        if (!enabled) {
            release();
            return;
        }
        try {
            // Audio session 0 attaches the visualizer to the output mix.
            visualizer = new Visualizer(0);
            // The smallest capture size the device allows keeps each FFT callback small.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            // Only FFT data is requested (waveform false, fft true), at half the maximum capture
            // rate.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    processor.updateFft(fft);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (Exception e) {
            // A failed setup is released so the field is null again and a later enable starts
            // over.
            AppLogger.logError("EffectRegistry", e);
            release();
        }
    }

    public static synchronized void release() {
        if (visualizer == null) return;
        try {
            visualizer.setEnabled(false);
            visualizer.release();
        } catch (Exception e) {
            AppLogger.logError("EffectRegistry", e);
        }
        // Cleared even when disabling or releasing threw, so setEnabled(true) can build a new one.
        visualizer = null;
    }

    /**
     * An effect got its engine back after another app held it: the screens, widgets and
     * notification are refreshed.
     */
    public static void notifyControlRegained() {
        EqualizerDataHelper.getInstance().notifyEqualizerStateChanged();
    }
}
