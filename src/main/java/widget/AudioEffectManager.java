/*
 * A Drawable that paints a round slider thumb as two concentric discs centred in its bounds, first
 * the outer disc in outerColor and then the inner disc on top in innerColor. Each setter calls
 * invalidateSelf so the host redraws, and alpha and colour filter go to the one Paint used for
 * both discs.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Round slider thumb: an outer disc filling the bounds and an inner disc at innerRadiusRatio of
 * its radius, in the thumb colour.
 */
public class AudioEffectManager extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int outerColor = Color.WHITE;
    private int innerColor = Color.WHITE;
    private float innerRadiusRatio = 1f;

    public void setThumbColor(int color) {
        innerColor = color;
        invalidateSelf();
    }

    public void setColors(int outer, int inner) {
        outerColor = outer;
        innerColor = inner;
        invalidateSelf();
    }

    public void setInnerRadiusRatio(float ratio) {
        innerRadiusRatio = ratio;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius comes from the shorter side, so bounds of 40 by 30 give a radius of 15 and
        // the discs stay round inside a box that is not square.
        float radius = Math.min(b.width(), b.height()) / 2f;
        paint.setColor(outerColor);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
        paint.setColor(innerColor);
        // With the default ratio of 1 the inner disc covers the outer one fully; a ratio of 0.5 on
        // radius 15 gives a 7.5 px inner disc inside a 7.5 px ring.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * innerRadiusRatio, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
