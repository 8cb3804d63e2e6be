/*
 * Receives each stage of one image load, identified by its url.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onLoadStarted(String url);

    void onLoadFailed(String url);

    void onLoadCleared(String url);

    void onResourceReady(String url, Bitmap bitmap);
}
