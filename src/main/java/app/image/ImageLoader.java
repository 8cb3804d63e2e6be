/*
 * Gives entry points for fetching images by url. A memory-cache hit is used at once; otherwise the
 * file at the url's cache path is decoded from disk or, if absent, downloaded first. getBitmap
 * works synchronously on the caller's thread. display drives an ImageViewTarget through started,
 * cleared, and then ready or failed. prefetch only ensures the file gets downloaded.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import res.DrawableRes;

import app.util.FileUtil;

import app.util.AppLogger;
import support.TextFormatter;
import compat.DrawableUtils;

public abstract class ImageLoader {
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = BitmapMemoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // On a miss, the cache file is decoded on the calling thread; a missing or unreadable file
        // yields null and nothing is cached.
        Bitmap decoded = DiskLoader.decodeFile(url, TextFormatter.getCachePath(url));
        if (decoded != null) {
            BitmapMemoryCache.put(url, decoded);
        }
        return decoded;
    }

    public static void display(ImageView imageView, String url) {
        display(imageView, url, DrawableUtils.getDrawable(imageView.getContext(), DrawableRes.defaultImage));
    }

    public static void display(ImageView imageView, String url, Drawable placeholder) {
        ImageCallback target = new ImageViewTarget(imageView, placeholder);
        // Tagging the view with the url first lets later results for an older url be ignored.
        target.onLoadStarted(url);
        if (url == null) {
            target.onLoadFailed(url);
            return;
        }
        Bitmap bitmap = BitmapMemoryCache.get(url);
        if (bitmap != null) {
            target.onResourceReady(url, bitmap);
            return;
        }
        // The placeholder shows while the disk or network load runs.
        target.onLoadCleared(url);
        String path = TextFormatter.getCachePath(url);
        // a file already on disk is decoded directly, otherwise it is downloaded first
        if (FileUtil.exists(path)) {
            DiskLoader.load(target, url, path);
        } else {
            NetworkLoader.load(target, url, path);
        }
    }

    public static void prefetch(String url) {
        if (AppLogger.DEBUG) {
            Log.v("AppWallBitmapLoader", "url:" + url);
        }
        String path = TextFormatter.getCachePath(url);
        if (FileUtil.exists(path)) {
            return;
        }
        // A null callback downloads the file without telling anyone, so a later display finds it
        // on disk.
        NetworkLoader.load(null, url, path);
    }
}
