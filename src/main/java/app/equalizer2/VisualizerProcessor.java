/*
 * Turns an FFT byte array into magnitudes, one per byte pair, then into three band levels taken
 * from entries 3 to 5, each scaled by 1.2 and capped at 1. Null input, or fewer than 4 bytes,
 * clears the magnitudes. The method is synchronized so only one caller rewrites the arrays at a
 * time.
 */
package app.equalizer2;

public class VisualizerProcessor {
    private final float[] bands = new float[3];
    private float[] magnitudes;

    public VisualizerProcessor() {
    }

    private float magnitude(byte real, byte imaginary) {
        // For example, bytes 3 and 4 give 5 / 181.02, about 0.028.
        return (float) Math.sqrt((real * real) + (imaginary * imaginary)) / 181.02f;
    }

    public synchronized void updateFft(byte[] fft) {
        if (fft != null) {
            if (fft.length >= 4) {
                int size = fft.length / 2;
                int newSize = size + 1;
                // The magnitudes array is reused while the FFT length stays the same.
                if (this.magnitudes == null || this.magnitudes.length != newSize) {
                    this.magnitudes = new float[newSize];
                }
                // Entry 0 comes from the first byte alone, divided by 128, and negatives are
                // clamped to 0.
                this.magnitudes[0] = Math.max(0.0f, fft[0] / 128.0f);
                for (int i = 1; i < size; i++) {
                    this.magnitudes[i] = magnitude(fft[i * 2], fft[(i * 2) + 1]);
                }
                for (int i = 0; i < this.bands.length; i++) {
                    this.bands[i] = Math.min(1.0f, this.magnitudes[i + 3] * 1.2f);
                }
                return;
            }
        }
        this.magnitudes = null;
    }
}
