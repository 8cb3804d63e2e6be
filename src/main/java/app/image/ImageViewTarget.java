/*
 * Applies image load results to an ImageView held by weak reference, so a pending load does not
 * keep the view alive. The view's tag under imageUrlTag records the url last started. Failure and
 * ready results change the view only while their url still equals that tag. This stops a slow load
 * for an earlier url from overwriting a reused view.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import res.ViewIds;

import java.lang.ref.WeakReference;

import app.util.NumberParser;

public class ImageViewTarget implements ImageCallback {
    private Drawable placeholder;
    private WeakReference viewRef;

    public ImageViewTarget(ImageView view, Drawable placeholder) {
        this.viewRef = new WeakReference<>(view);
        this.placeholder = placeholder;
    }

    @Override
    public void onLoadStarted(String url) {
        ImageView view = (ImageView) viewRef.get();
        if (view != null) {
            view.setTag(ViewIds.imageUrlTag, url);
        }
    }

    @Override
    public void onLoadFailed(String url) {
        ImageView view = (ImageView) this.viewRef.get();
        if (view != null && NumberParser.equal(url, view.getTag(ViewIds.imageUrlTag))) {
            view.setImageDrawable(this.placeholder);
            // Clearing the tag makes any later result for this url be ignored.
            view.setTag(ViewIds.imageUrlTag, null);
        }
    }

    @Override
    public void onLoadCleared(String url) {
        ImageView view = (ImageView) this.viewRef.get();
        if (view != null) {
            // The placeholder is set without checking the tag, because this is called right after
            // the tag was set.
            view.setImageDrawable(this.placeholder);
        }
    }

    @Override
    public void onResourceReady(String url, Bitmap bitmap) {
        ImageView view = (ImageView) this.viewRef.get();
        if (view != null && NumberParser.equal(url, view.getTag(ViewIds.imageUrlTag))) {
            view.setImageBitmap(bitmap);
        }
    }
}
