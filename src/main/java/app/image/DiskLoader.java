/*
 * Decodes image files from disk on the shared executor and delivers each bitmap to every callback
 * waiting on the same url and path. A request first looks for a pending task with that pair and
 * joins it. Otherwise a new task is added to the pending list and started. When decoding ends, the
 * task leaves the list and posts a success or failure notification to the background executor.
 * There the waiting callbacks are copied, cleared and told, and a decoded bitmap is stored in the
 * memory cache.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.util.BackgroundExecutor;
import app.util.NumberParser;

import app.util.AppLogger;
import app.thread.ThreadExecutors;

public abstract class DiskLoader {
    // tasks still decoding, so requests for the same file share one task
    private static final List pending = new ArrayList();

    /**
     * One decode of one url and path, holding every callback that joined before it finished.
     */
    private static class LoadTask implements Runnable {
        private final List callbacks;
        private final String url;
        private final String path;

        public LoadTask(String url, String path) {
            this.url = url;
            this.path = path;
            this.callbacks = new ArrayList();
        }

        private void notifyFailed() {
            List list;
            synchronized (this.callbacks) {
                // Callbacks are copied and cleared under the lock, then called outside it. A
                // callback can thus register another load without blocking on this list, and
                // entries cleared here are not told again.
                list = new ArrayList(this.callbacks);
                this.callbacks.clear();
            }
            for (ImageCallback imageCallback : (List<ImageCallback>) list) {
                imageCallback.onLoadFailed(this.url);
            }
        }

        private void notifySuccess(Bitmap bitmap) {
            List list;
            synchronized (this.callbacks) {
                list = new ArrayList(this.callbacks);
                this.callbacks.clear();
            }
            for (ImageCallback imageCallback : (List<ImageCallback>) list) {
                imageCallback.onResourceReady(this.url, bitmap);
            }
            // The bitmap reaches the memory cache only after every callback has run, on the
            // background executor's thread.
            BitmapMemoryCache.put(this.url, bitmap);
        }

        public void addCallback(ImageCallback imageCallback) {
            synchronized (this.callbacks) {
                this.callbacks.add(imageCallback);
            }
        }

        public void addCallbacks(List callbacks) {
            synchronized (this.callbacks) {
                this.callbacks.addAll(callbacks);
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            // Decoding runs on the executor thread; a null result covers a missing file, an
            // unreadable file and a caught error alike.
            final Bitmap decoded = DiskLoader.decodeFile(this.url, this.path);
            // Removed before the notification is queued, so a later request starts a new task
            // instead of joining one whose callbacks were already told.
            DiskLoader.removeTask(this);
            if (decoded != null) {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        LoadTask.this.notifySuccess(decoded);
                    }
                });
            } else {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        LoadTask.this.notifyFailed();
                    }
                });
            }
        }
    }

    private static LoadTask findTask(String url, String path) {
        synchronized (pending) {
            for (LoadTask task : (List<LoadTask>) pending) {
                // A task matches only when both the path and the url compare equal through
                // NumberParser.equal.
                if (NumberParser.equal(path, task.path) && NumberParser.equal(url, task.url)) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Takes a whole list of callbacks, as NetworkLoader passes once a download has finished.
     * addAll copies the entries into the task, so later changes to the caller's list do not reach
     * it.
     */
    public static void load(List callbacks, String url, String path) {
        LoadTask loadTask = findTask(url, path);
        if (loadTask == null) {
            loadTask = new LoadTask(url, path);
            loadTask.addCallbacks(callbacks);
            synchronized (pending) {
                pending.add(loadTask);
            }
            ThreadExecutors.getExecutor().execute(loadTask);
        } else {
            loadTask.addCallbacks(callbacks);
        }
    }

    /**
     * A null callback still starts or joins a decode; it just adds nobody to be told.
     */
    public static void load(ImageCallback imageCallback, String url, String path) {
        LoadTask loadTask = findTask(url, path);
        if (loadTask == null) {
            loadTask = new LoadTask(url, path);
            if (imageCallback != null) {
                loadTask.addCallback(imageCallback);
            }
            synchronized (pending) {
                pending.add(loadTask);
            }
            ThreadExecutors.getExecutor().execute(loadTask);
        } else if (imageCallback != null) {
            loadTask.addCallback(imageCallback);
        }
    }

    public static Bitmap decodeFile(String url, String path) {
        Options options = new Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // Names ending in .jpg decode to RGB_565 at two bytes per pixel, because such images carry
        // no alpha; others keep ARGB_8888 at four bytes. A 100 by 100 jpg thus takes 20000 bytes
        // instead of 40000.
        options.inPreferredConfig = url.endsWith(".jpg") ? Config.RGB_565 : Config.ARGB_8888;
        options.inMutable = false;
        try {
            // BitmapFactory returns null for a file it cannot decode, and that null is passed
            // straight back.
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            if (AppLogger.DEBUG) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
        } catch (OutOfMemoryError e) {
            if (AppLogger.DEBUG) {
                Log.e("AppWallDiskLoader", e.getMessage());
            }
            // After an out-of-memory error a garbage collection is requested, and the method still
            // returns null.
            System.gc();
        }
        return null;
    }

    private static void removeTask(LoadTask loadTask) {
        synchronized (pending) {
            // LoadTask does not override equals, so this removes exactly the instance that
            // finished.
            pending.remove(loadTask);
        }
    }
}
