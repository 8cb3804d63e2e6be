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
    /**
     * Synchronous: memory cache first, then a decode from the disk cache; never goes to the
     * network. Returns null if neither has it.
     */
    public static Bitmap getBitmap(String str) {
        Bitmap bitmap = BitmapMemoryCache.get(str);
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap decodeFile = DiskLoader.decodeFile(str, TextFormatter.getCachePath(str));
        if (decodeFile != null) {
            BitmapMemoryCache.put(str, decodeFile);
        }
        return decodeFile;
    }

    public static void display(ImageView imageView, String str) {
        display(imageView, str, DrawableUtils.getDrawable(imageView.getContext(), DrawableRes.defaultImage));
    }

    public static void display(ImageView imageView, String str, Drawable placeholder) {
        ImageCallback target = new ImageViewTarget(imageView, placeholder);
        // Tags the view before any result can be delivered, so the tag checks in the target see
        // this url.
        target.onLoadStarted(str);
        // A null url shows the placeholder straight away.
        if (str == null) {
            target.onLoadFailed(str);
            return;
        }
        Bitmap bitmap = BitmapMemoryCache.get(str);
        if (bitmap != null) {
            target.onResourceReady(str, bitmap);
            return;
        }
        // Shows the placeholder while the disk or network load runs.
        target.onLoadCleared(str);
        String path = TextFormatter.getCachePath(str);
        // a file already on disk is decoded directly, otherwise it is downloaded first
        if (FileUtil.exists(path)) {
            DiskLoader.load(target, str, path);
        } else {
            NetworkLoader.load(target, str, path);
        }
    }

    /**
     * Downloads into the disk cache only, with no callback and no decode; does nothing if the file
     * exists.
     */
    public static void prefetch(String str) {
        if (AppLogger.DEBUG) {
            Log.v("AppWallBitmapLoader", "url:" + str);
        }
        String path = TextFormatter.getCachePath(str);
        if (FileUtil.exists(path)) {
            return;
        }
        NetworkLoader.load(null, str, path);
    }
}
