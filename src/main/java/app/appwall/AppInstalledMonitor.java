/*
 * Watches the installed-app count reported by InstalledTracker and starts or stops listening for
 * package add and remove broadcasts. When the count goes from zero to nonzero, it asks the gift
 * data source to check for updates and registers a receiver. When the count drops back to zero, it
 * unregisters that receiver. The receiver passes each broadcast's package name, and whether it was
 * an add, to the same data source so gift install flags stay current. One shared instance keeps
 * the context, the receiver and the last count between calls.
 */
package app.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lb.library.InstalledTracker;

import app.util.AppLogger;
import manager.GiftManager;
import app.util.ContextUtil;

public class AppInstalledMonitor implements InstalledTracker.InstalledListener {
    /**
     * The only instance, since the constructor is private; all tracker callbacks land on this
     * object.
     */
    public static final AppInstalledMonitor INSTANCE = new AppInstalledMonitor();
    private Context context;
    /**
     * Lets the first registration skip the install-state recheck; every later registration runs
     * it.
     */
    private boolean firstRun = true;
    /**
     * Last count seen. It starts at 0, so the first nonzero report counts as a zero-to-nonzero
     * change and registers the receiver.
     */
    private int installedCount;
    private PackageReceiver receiver;

    private AppInstalledMonitor() {
    }

    @Override
    public void onInstalledCountChanged(InstalledTracker.InstalledInfo info) {
        String tag = "AppInstalledListener";
        // The total counts both user and system apps, so the edge cases below depend only on this
        // sum.
        int count = info.getUserAppCount() + info.getSystemAppCount();
        // An unchanged total does nothing. For example, 0 to 120 registers, 120 to 0 unregisters,
        // and 120 to 121 only stores the new count.
        if (this.installedCount != count) {
            GiftDataSource dataSource;
            if (this.installedCount == 0 && count > 0) {
                if (AppLogger.DEBUG) {
                    Log.e(tag, "checkUpdate");
                }
                dataSource = GiftManager.getInstance().getDataSource();
                dataSource.checkUpdate();
                if (this.receiver == null) {
                    this.receiver = new PackageReceiver();
                }
                if (this.context == null) {
                    // The application context is stored so the long-lived singleton does not hold
                    // the context carried by the info object; it is reused later to unregister.
                    this.context = info.getContext().getApplicationContext();
                }
                IntentFilter intentFilter = new IntentFilter();
                // Package broadcasts carry a package: data URI, so the filter needs this scheme or
                // the two actions would never match.
                intentFilter.addDataScheme("package");
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                ContextUtil.registerReceiverCompat(this.context, this.receiver, intentFilter, true);
                // On later zero-to-nonzero changes, packages may have changed while the receiver
                // was off, so the gifts' install flags are rechecked.
                if (this.firstRun) {
                    this.firstRun = false;
                } else {
                    dataSource.checkGiftInstallState();
                }
                if (AppLogger.DEBUG) {
                    Log.e(tag, "registerReceiver");
                }
            } else if (this.installedCount > 0 && count == 0) {
                // Both fields must be set, which happens only after a registration has run.
                if (this.receiver != null && this.context != null) {
                    this.context.unregisterReceiver(this.receiver);
                    if (AppLogger.DEBUG) {
                        Log.e(tag, "unregisterReceiver");
                    }
                }
            }
            // The new count is stored on every change, including changes that neither register nor
            // unregister.
            this.installedCount = count;
        }
    }

    private static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String packageName = intent.getDataString();
                if (packageName != null) {
                    // The data string looks like package:com.example.app, and substring(8) removes
                    // the 8-character prefix.
                    if (packageName.startsWith("package:")) {
                        packageName = packageName.substring(8);
                    }
                    // Every action other than PACKAGE_ADDED, here PACKAGE_REMOVED, is reported as
                    // not installed.
                    boolean installed = "android.intent.action.PACKAGE_ADDED".equals(intent.getAction());
                    GiftManager.getInstance().getDataSource().onGiftInstallStateChanged(packageName, installed);
                }
            }
        }
    }
}
