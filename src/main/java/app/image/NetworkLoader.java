/*
 * Downloads image files to their cache path on the shared executor, merging requests for the same
 * url and path into one task. After the download, the task leaves the task list and posts its
 * follow-up to the background executor. On success, its callbacks are handed to DiskLoader for
 * decoding, and the data source is told about the gift with that url. On failure, every callback
 * waiting on the task is told the load failed.
 */
package app.image;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.appwall.GiftDataSource;
import app.util.BackgroundExecutor;
import app.util.NumberParser;

import manager.GiftManager;
import app.thread.ThreadExecutors;

public abstract class NetworkLoader {
    private static final Executor executor = ThreadExecutors.getExecutor();
    private static final List tasks = new ArrayList();

    private static class GiftLoadTask implements Runnable {
        private final List callbacks;
        private final String url;
        private final String path;

        public GiftLoadTask(String url, String path) {
            this.url = url;
            this.path = path;
            this.callbacks = new ArrayList();
        }

        private void notifyFailed() {
            for (ImageCallback imageCallback : (List<ImageCallback>) this.callbacks) {
                imageCallback.onLoadFailed(this.url);
            }
            this.callbacks.clear();
        }

        // the file is now on disk: decode it and report the matching gift as updated
        private void fetchGift() {
            // The callback list is passed to DiskLoader, which copies its entries into a decode
            // task; any callback added here afterwards is not told.
            DiskLoader.load(this.callbacks, this.url, this.path);
            GiftDataSource dataSource = GiftManager.getInstance().getDataSource();
            GiftEntity gift = (GiftEntity) dataSource.query(new criteria.UrlCriteria(this.url));
            // When no gift matches the url, only the image callbacks are served.
            if (gift != null) {
                dataSource.getCallback().onGiftUpdated(gift);
            }
        }

        public void addCallback(ImageCallback imageCallback) {
            synchronized (this.callbacks) {
                this.callbacks.add(imageCallback);
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            // The request's result is unboxed, so success means it returned Boolean true.
            boolean downloaded = ((Boolean) download.RequestExecutor.execute(new download.DownloadRequest(this.url, this.path))).booleanValue();
            // Removed before the follow-up is queued, so a later request starts anew instead of
            // joining a task whose callbacks were already handed on.
            NetworkLoader.removeTask(this);
            if (downloaded) {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        GiftLoadTask.this.fetchGift();
                    }
                });
            } else {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        GiftLoadTask.this.notifyFailed();
                    }
                });
            }
        }
    }

    private static GiftLoadTask findTask(String url, String path) {
        synchronized (tasks) {
            for (GiftLoadTask task : (List<GiftLoadTask>) tasks) {
                if (NumberParser.equal(path, task.path) && NumberParser.equal(url, task.url)) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * A null callback, as prefetch passes, still starts or joins a download. A duplicate request
     * only adds its callback to the running task.
     */
    public static void load(ImageCallback imageCallback, String url, String path) {
        GiftLoadTask task = findTask(url, path);
        if (task == null) {
            task = new GiftLoadTask(url, path);
            if (imageCallback != null) {
                task.addCallback(imageCallback);
            }
            synchronized (tasks) {
                tasks.add(task);
            }
            // The executor is fetched once when the class loads and reused for every download.
            executor.execute(task);
        } else if (imageCallback != null) {
            task.addCallback(imageCallback);
        }
    }

    private static void removeTask(GiftLoadTask giftLoadTask) {
        synchronized (tasks) {
            // Tasks are removed by instance, since GiftLoadTask does not override equals.
            tasks.remove(giftLoadTask);
        }
    }
}
