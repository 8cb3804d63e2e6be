// Stand-in for the maker's ad library (not served): holds no ad. create answers null, and an advert's
// show hands straight on to its listeners' onAdClosed.
package advert;

import android.app.Activity;
import android.content.Context;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.ArrayList;
import java.util.List;

public class Advert {
    public static final int STATE_PENDING = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    private final List<AdvListener> listeners = new ArrayList<>();
    private String name;
    private int retryCount;

    public static Advert create(Context context, String name, Object ad) {
        return null;
    }

    public static Advert createFromGroup(Context context, AdmobIdGroup group, Object ad) {
        return null;
    }

    public int getAdType() {
        return 0;
    }

    public int getState() {
        return STATE_FAILED;
    }

    public String getName() {
        return name;
    }

    public int getRequestId() {
        return 0;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean needsReload() {
        return true;
    }

    public void load() {
    }

    public void destroy() {
    }

    public void addListener(AdvListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdvListener listener) {
        listeners.remove(listener);
    }

    public void show(Activity activity) {
        for (AdvListener listener : new ArrayList<>(listeners)) {
            listener.onAdClosed();
        }
    }
}
