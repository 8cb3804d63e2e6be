// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. It holds the project's
// GiftDataSource, passes its events to the listeners, opens a gift's store page, and feeds AppInstalledMonitor.
package manager;

import android.content.Context;
import android.content.Intent;

import com.lb.library.AppHolder;
import com.lb.library.InstalledTracker;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.appwall.AppInstalledMonitor;
import app.appwall.GiftDataSource;
import app.source.AppWallListener;
import app.util.StoreUtil;

public class GiftManager implements AppWallListener {
    private static final GiftManager INSTANCE = new GiftManager();
    private final GiftDataSource dataSource = new GiftDataSource(this);
    private final List<GiftDataSource.DataListener> dataListeners = new ArrayList<>();
    private final List<GiftDataSource.UpdateCallback> updateCallbacks = new ArrayList<>();
    private GiftConfig config = new GiftConfig();
    private Context context;
    // The started-screen count stands for the tracker's count, so the monitor watches installs while the
    // app is in front.
    private final AppHolder.StateListener installedCounter = count -> AppInstalledMonitor.INSTANCE
            .onInstalledCountChanged(new InstalledTracker.InstalledInfo(context, count, 0));

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GiftConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        dataSource.setAppWallEnable(config.isEnabled());
        AppHolder.getInstance().addStateListener(installedCounter);
    }

    public void release() {
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    public GiftConfig getConfig() {
        return config;
    }

    public int getCount() {
        return dataSource.getGiftCount();
    }

    public void openGift(GiftEntity gift) {
        StoreUtil.startStoreIntent(context, gift.getMarketUrl());
    }

    public void openAppWall(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.prisario.appwall.display.GiftActivity"));
    }

    public void register(GiftDataSource.DataListener listener) {
        dataListeners.add(listener);
    }

    public void unregister(GiftDataSource.DataListener listener) {
        dataListeners.remove(listener);
    }

    public void addUpdateCallback(GiftDataSource.UpdateCallback callback) {
        updateCallbacks.add(callback);
    }

    public void removeUpdateCallback(GiftDataSource.UpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    @Override
    public void onDataChanged() {
        for (GiftDataSource.DataListener listener : new ArrayList<>(dataListeners)) {
            listener.onDataChanged();
        }
    }

    @Override
    public void onLoadBegin() {
        for (GiftDataSource.UpdateCallback callback : new ArrayList<>(updateCallbacks)) {
            callback.onNeedRefresh();
        }
    }

    @Override
    public void onLoadEnd() {
        for (GiftDataSource.UpdateCallback callback : new ArrayList<>(updateCallbacks)) {
            callback.onNeedUpdate();
        }
    }

    @Override
    public void onGiftUpdated(GiftEntity gift) {
        onDataChanged();
    }
}
