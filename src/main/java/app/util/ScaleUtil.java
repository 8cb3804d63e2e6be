/*
 * Computes where a source rectangle lands inside a destination rectangle under one of four scale
 * types. CENTER_INSIDE is first resolved to CENTER or FIT_CENTER; each remaining type then sets
 * the result from the destination bounds or the source size. A new RectF is returned each time,
 * and the inputs are not changed.
 */
package app.util;

import android.graphics.RectF;

public abstract class ScaleUtil {

    public static RectF scaleRect(float imageWidth, float imageHeight,
                                  RectF dstRect, ScaleType scaleType) {
        // Treats the image as a rectangle at the origin.
        return scaleRect(new RectF(0.0F, 0.0F, imageWidth, imageHeight), dstRect, scaleType);
    }

    public static RectF scaleRect(RectF srcRect, RectF dstRect, ScaleType scaleType) {

        RectF resultRect = new RectF();

        // An empty source or destination gives an all-zero rectangle.
        if (srcRect.isEmpty() || dstRect.isEmpty()) {
            return resultRect;
        }

        ScaleType type;
        // CENTER_INSIDE never enlarges: a source that fits in both dimensions is only centered,
        // otherwise it is fitted.
        if (scaleType == ScaleType.CENTER_INSIDE) {
            if (dstRect.width() >= srcRect.width() && dstRect.height() >= srcRect.height()) {
                type = ScaleType.CENTER;
            } else {
                type = ScaleType.FIT_CENTER;
            }
        } else {
            type = scaleType;
        }

        if (type == ScaleType.FIT_CENTER) {
            resultRect.set(dstRect);
            // Cross-multiplying compares aspect ratios without dividing. For example, a 100×200
            // source in a 0,0,300,300 destination gives 30000 < 60000, so scaledWidth is 150, left
            // is 75 and right is 225.
            if (srcRect.width() * dstRect.height() < srcRect.height() * dstRect.width()) {
                float scaledWidth = srcRect.width() / srcRect.height() * dstRect.height();
                resultRect.left = (dstRect.centerX() - scaledWidth / 2.0F);
                resultRect.right = (resultRect.left + scaledWidth);
            } else {
                float scaledHeight = srcRect.height() / srcRect.width() * dstRect.width();
                resultRect.top = (dstRect.centerY() - scaledHeight / 2.0F);
                resultRect.bottom = (resultRect.top + scaledHeight);
            }
        } else if (type == ScaleType.CENTER_CROP) {
            resultRect.set(dstRect);
            // Reversed from FIT_CENTER: the narrower source fills the width and overflows the
            // height. The same example gives scaledHeight 600, top -150 and bottom 450.
            if (srcRect.width() * dstRect.height() < srcRect.height() * dstRect.width()) {
                float scaledHeight = srcRect.height() / srcRect.width() * dstRect.width();
                resultRect.top = (dstRect.centerY() - scaledHeight / 2.0F);
                resultRect.bottom = (resultRect.top + scaledHeight);
            } else {
                float scaledWidth = srcRect.width() / srcRect.height() * dstRect.height();
                resultRect.left = (dstRect.centerX() - scaledWidth / 2.0F);
                resultRect.right = (resultRect.left + scaledWidth);
            }
        } else if (type == ScaleType.CENTER) {
            // A source larger than the destination overflows it here.
            resultRect.set(srcRect);
            // Centered inside dstRect, from its left/top.
            resultRect.offsetTo(dstRect.left + (dstRect.width() - srcRect.width()) / 2.0F,
                    dstRect.top + (dstRect.height() - srcRect.height()) / 2.0F);
        } else {
            // Any other value, including null, fills the destination exactly.
            resultRect.set(dstRect);
        }
        return resultRect;
    }

    public enum ScaleType {
        FIT_CENTER,
        CENTER_INSIDE,
        CENTER_CROP,
        CENTER
    }
}
