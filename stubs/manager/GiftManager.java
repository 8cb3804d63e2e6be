// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. It holds the project's
// GiftDataSource, passes its events to the listeners and opens a gift's store page.
package manager;

import android.content.Context;
import android.content.Intent;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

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

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GiftConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        dataSource.setAppWallEnable(config.isEnabled());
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

    public void show(Context context) {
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
