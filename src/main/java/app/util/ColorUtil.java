/*
 * Tests a color for lightness by weighted brightness, or for nearness to white by per-channel
 * thresholds.
 */
package app.util;

import android.graphics.Color;

public abstract class ColorUtil {

  public static boolean isLight(int color) {
    boolean light = false;
    // Luma is truncated to int and alpha is ignored. For example, pure green gives 255 × 0.587 =
    // 149, which is not light; 192 or more counts as light.
    if ((int)(Color.red(color) * 0.299F + Color.green(color) * 0.587F + Color.blue(color) * 0.114F) >= 192) {
      light = true;
    }
    return light;
  }

  public static boolean isNearWhite(int color) {
    boolean nearWhite = false;
    // A color with alpha below 38 is never near white, whatever its channels.
    if (Color.alpha(color) >= 38) {
      if (Color.red(color) >=204 && Color.green(color) >= 204 && Color.blue(color) >= 204) { // including white
        nearWhite = true;
      }
    }
    return nearWhite;
  }
}
