/*
 * Lazily created singleton that registers two broadcast receivers on the application context: one
 * for configuration changes and one for the system volume-changed action. Volume broadcasts more
 * than a second after VolumeController's last set time are passed to VolumeController. 100 ms
 * later the volumeChanging flag is cleared and EqualizerDataHelper is notified. Each registration
 * is guarded by a null field, so repeated calls register once.
 */
package audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lb.library.AppHolder;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.ContextUtil;
import volume.VolumeController;

public class VolumeMonitor {
    private static VolumeMonitor instance;
    private ConfigChangeReceiver configReceiver;
    private VolumeChangeReceiver volumeReceiver;

    public static VolumeMonitor getInstance() {
        if (instance == null) {
            synchronized (VolumeMonitor.class) {
                if (instance == null) {
                    instance = new VolumeMonitor();
                }
            }
        }
        return instance;
    }

    public void registerConfigReceiver() {
        if (this.configReceiver == null) {
            this.configReceiver = new ConfigChangeReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            // The final true argument is passed to ContextUtil.registerReceiverCompat as given.
            ContextUtil.registerReceiverCompat(AppHolder.getInstance().getApplication(), this.configReceiver, filter, true);
        }
    }

    public void registerVolumeReceiver() {
        if (this.volumeReceiver == null) {
            this.volumeReceiver = new VolumeChangeReceiver();
            IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            ContextUtil.registerReceiverCompat(AppHolder.getInstance().getApplication(), this.volumeReceiver, filter, true);
            // Initializes VolumeController only the first time a volume receiver is registered,
            // and only if it is not already initialized.
            if (!VolumeController.isInitialized()) {
                VolumeController.init();
            }
        }
        // Runs on every call, even when the receiver is already registered.
        VolumeController.refreshVolume();
    }

    public void unregisterConfigReceiver() {
        if (this.configReceiver != null) {
            AppHolder.getInstance().getApplication().unregisterReceiver(this.configReceiver);
            // Cleared so registerConfigReceiver can register again.
            this.configReceiver = null;
        }
    }

    private static class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private static class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: lastSetTime 5000 ms; a broadcast at 5600 is ignored, one at 6200 is
            // handled.
            if (SystemClock.elapsedRealtime() - VolumeController.lastSetTime > 1000) {
                AppLogger.log("mira", "VolumeReceiver => Service change volume !");
                VolumeController.handleVolumeIntent(intent);
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay lets the intent's handling settle before the flag is cleared
                        // and listeners are told with 0.
                        VolumeController.volumeChanging = false;
                        EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
                    }
                }, 100L);
            }
        }
    }
}
