/*
 * Parses a hex color string, with an optional leading #, into a packed ARGB int, choosing the
 * channel layout from the number of digits.
 */
package app.equalizer.util;

import android.graphics.Color;

public abstract class ColorParser {
    /**
     * Alpha is 255 unless the input has 7 or 8 digits. Empty input gives opaque black, and one or
     * two digits set only blue, so "#7F" gives 0xFF00007F. Non-hex characters make
     * Integer.parseInt throw NumberFormatException, and a null input fails at startsWith.
     */
    public static int parseColor(String input) {
        int a = 255;
        int r = -1;
        int g = -1;
        int b = -1;
        if (input.startsWith("#")) {
            input = input.substring(1);
        }
        if (input.length() == 0) {
            r = 0;
            g = 0;
            b = 0;
        } else if (input.length() <= 2) {
            b = Integer.parseInt(input, 16);
            r = 0;
            g = 0;
        } else {
            // Single-digit channels are used as they are, not doubled, so "F00" gives red 15, not
            // 255.
            if (input.length() == 3) { // RGB
                r = Integer.parseInt(input.substring(0, 1), 16);
                g = Integer.parseInt(input.substring(1, 2), 16);
                b = Integer.parseInt(input.substring(2, 3), 16);
            } else if (input.length() == 4) { // GGBB
                r = 0;
                g = Integer.parseInt(input.substring(0, 2), 16);
                b = Integer.parseInt(input.substring(2, 4), 16);
            } else if (input.length() == 5) { // RGGBB
                r = Integer.parseInt(input.substring(0, 1), 16);
                g = Integer.parseInt(input.substring(1, 3), 16);
                b = Integer.parseInt(input.substring(3, 5), 16);
            } else if (input.length() == 6) { // RRGGBB
                r = Integer.parseInt(input.substring(0, 2), 16);
                g = Integer.parseInt(input.substring(2, 4), 16);
                b = Integer.parseInt(input.substring(4, 6), 16);
            } else if (input.length() == 7) { // ARRGGBB
                // With seven digits, alpha is a single digit: "8FF0000" gives alpha 8, red 255,
                // green 0 and blue 0.
                a = Integer.parseInt(input.substring(0, 1), 16);
                r = Integer.parseInt(input.substring(1, 3), 16);
                g = Integer.parseInt(input.substring(3, 5), 16);
                b = Integer.parseInt(input.substring(5, 7), 16);
            } else if (input.length() == 8) { // AARRGGBB
                a = Integer.parseInt(input.substring(0, 2), 16);
                r = Integer.parseInt(input.substring(2, 4), 16);
                g = Integer.parseInt(input.substring(4, 6), 16);
                b = Integer.parseInt(input.substring(6, 8), 16);
            } else {
                a = -1;
            }
        }
        return Color.argb(a, r, g, b);
    }
}
