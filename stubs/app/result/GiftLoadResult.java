// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. A loaded gift list.
package app.result;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftLoadResult {
    private final List<GiftEntity> gifts = new ArrayList<>();
    private boolean succeed;

    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    public void markSucceed() {
        succeed = true;
    }

    public void applyResult(GiftLoadResult result) {
        gifts.clear();
        gifts.addAll(result.gifts);
        succeed = result.succeed;
    }

    public List<GiftEntity> getGifts() {
        return gifts;
    }

    public void clear() {
        gifts.clear();
    }

    public int getCount() {
        return gifts.size();
    }

    public boolean updateInstallState(String packageName, boolean installed) {
        return false;
    }

    @Override
    public String toString() {
        return "GiftLoadResult{count=" + gifts.size() + ", succeed=" + succeed + "}";
    }
}
