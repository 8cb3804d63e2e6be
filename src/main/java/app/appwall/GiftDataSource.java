/*
 * Holds the app wall's gift list and decides when to refresh it. A GiftUpdater built around this
 * object loads gifts from local storage or the network and reports back through onGiftLoadBegin
 * and onGiftLoadEnd. Non-empty results are merged into the held GiftLoadResult, and the
 * AppWallListener hears about it through onDataChanged. The enabled flag gates loads, update
 * checks and queries: while it is off, the list is cleared and queries see an empty list.
 * Install-state changes, from package broadcasts or a background recheck, also end in
 * onDataChanged.
 */
package app.appwall;

import app.util.AppLogger;
import app.image.ImageLoader;
import app.query.GiftInstallTask;
import app.query.GiftPosterTask;
import app.query.GiftQuery;
import app.result.GiftLoadResult;
import app.source.AppWallListener;
import app.source.GiftSource;
import app.source.GiftUpdater;
import app.source.UpdatePolicy;
import app.thread.ThreadExecutors;

import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftDataSource implements GiftSource {
   /**
    * Starts false, so nothing loads or updates until setAppWallEnable(true).
    */
   private boolean enabled;
   private final GiftLoadResult gifts = new GiftLoadResult();
   private final AppWallListener callback;
   private final GiftUpdater updater;

   public GiftDataSource(AppWallListener callback) {
      this.callback = callback;
      // The updater gets this object so its load callbacks come back here.
      this.updater = new GiftUpdater(this);
   }

   @Override
   public void onGiftLoadEnd(int from, GiftLoadResult giftResult) {
      if (AppLogger.DEBUG) {
         Log.e("DataSource", "onGiftLoadEnd from:" + from + " giftResult:" + (giftResult == null ? "null" : giftResult.toString()));
      }

      if (this.enabled && giftResult != null) {
         if (giftResult.isEmpty()) {
            if (from == 0) {
               this.checkUpdate();
            }
         } else {
            // The result is marked succeeded before it is merged, and listeners are notified only
            // after the merge.
            giftResult.markSucceed();
            this.gifts.applyResult(giftResult);
            this.callback.onDataChanged();
         }
      }

      // Runs even when the result was dropped, so each onLoadBegin for source 1 is matched by an
      // onLoadEnd.
      if(from == 1){
         this.callback.onLoadEnd();
      }

   }

   @Override
   public void onGiftLoadBegin(int from) {
      if (AppLogger.DEBUG) {
         Log.e("DataSource", "onGiftLoadBegin:" + from);
      }

      if(from == 1){
         this.callback.onLoadBegin();
      }
   }

   public void checkGiftInstallState() {
      if (AppLogger.DEBUG) {
         Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + this.isNetTaskRunning());
      }

      // The recheck is skipped entirely while the updater's network task is running.
      if (!this.isNetTaskRunning()) {
         // The list is copied on the calling thread, so the executor task iterates a fixed list
         // even if gifts is cleared or changed meanwhile.
         final List<GiftEntity> snapshot = new ArrayList(this.gifts.getGifts());
         ThreadExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
               // onDataChanged fires only when checkInstallState returns a non-empty list, and it
               // is called on the executor thread, not the caller's.
               if (!(new GiftInstallTask()).checkInstallState(snapshot).isEmpty()) {
                  GiftDataSource.this.callback.onDataChanged();
               }

            }
         });
      }
   }

   public void checkSubUpdate() {
      if (this.enabled) {
         boolean requestUpdate = this.gifts.isEmpty();
         if (!requestUpdate) {
            long interval = UpdatePolicy.getSubUpdateInterval();
            // Elapsed milliseconds since the last update are compared with the sub-update
            // interval. For example, 10 minutes elapsed against a 5-minute interval requests an
            // update.
            requestUpdate = System.currentTimeMillis() - UpdatePolicy.getLastUpdateTime() > interval;
         }

         if (AppLogger.DEBUG) {
            Log.e("DataSource", "checkSubUpdate requestUpdate:" + requestUpdate);
         }

         if (requestUpdate) {
            this.updater.requestUpdate();
         }

      }
   }

   public void checkUpdate() {
      if (this.enabled) {
         // An empty list always requests an update, whatever the last update time; otherwise the
         // regular interval decides, as in checkSubUpdate.
         boolean requestUpdate = this.gifts.isEmpty();
         if (!requestUpdate) {
            long interval = UpdatePolicy.getUpdateInterval();
            requestUpdate = System.currentTimeMillis() - UpdatePolicy.getLastUpdateTime() > interval;
         }

         if (AppLogger.DEBUG) {
            Log.e("DataSource", "checkUpdate requestUpdate:" + requestUpdate);
         }

         if (requestUpdate) {
            this.updater.requestUpdate();
         }

      }
   }

   public void resetGifts() {
      this.gifts.clear();
      this.callback.onDataChanged();
   }

   public Object query(GiftQuery query) {
      // When disabled, queries run against a new empty list instead of the held gifts.
      return query.execute(this.enabled ? this.gifts.getGifts() : new ArrayList(0));
   }

   public AppWallListener getCallback() {
      return this.callback;
   }

   public int getGiftCount() {
      return this.gifts.getCount();
   }

   public boolean isNetTaskRunning() {
      return this.updater.isNetTaskRunning();
   }

   public void onGiftInstallStateChanged(String packageName, boolean installed) {
      if (AppLogger.DEBUG) {
         Log.e("DataSource", "onGiftInstallStateChanged packageName:" + packageName + " installed:" + installed);
      }

      // Listeners are notified only when updateInstallState returns true.
      if (this.gifts.updateInstallState(packageName, installed)) {
         this.callback.onDataChanged();
      }

   }

   public void preloadNextGiftPoster(GiftEntity gift, boolean containsSelf) {
      if (AppLogger.DEBUG) {
         Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + containsSelf);
      }

      GiftPosterTask task = new GiftPosterTask(gift, containsSelf);

      // The poster task's result is cast to a list of GiftEntity, and each poster path in it is
      // prefetched.
      for (GiftEntity entity : (List<GiftEntity>) this.query(task)) {
         ImageLoader.prefetch(entity.getPosterPath());
      }

   }

   public void setAppWallEnable(boolean newEnabled) {
      // Setting the same value again triggers neither the clear nor the local load.
      if (this.enabled != newEnabled) {
         this.enabled = newEnabled;
         // Disabling clears the list and notifies listeners. Enabling loads from local storage,
         // and that load reports back through onGiftLoadEnd.
         if (!this.enabled) {
            this.gifts.clear();
            this.callback.onDataChanged();
         } else {
            if (AppLogger.DEBUG) {
               Log.e("DataSource", "setAppWallEnable loadFromLocal");
            }

            this.updater.loadFromLocal();
         }
      }

      this.enabled = newEnabled;
   }

   public void resumeUpdate() {
      // Resuming is ignored while disabled.
      if (this.enabled) {
         this.updater.resumeUpdate();

      }
   }

   public interface DataListener {
      void onDataChanged();
   }

   public interface UpdateCallback {
      void onNeedRefresh();

      void onNeedUpdate();
   }
}
