// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. A query over the gift list: all of it
// (), the first gift (true), or the entry matching a gift (gift).
package app.query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GiftQuery {
    private final boolean single;
    private final GiftEntity match;

    public GiftQuery() {
        this(false);
    }

    public GiftQuery(boolean single) {
        this.single = single;
        this.match = null;
    }

    public GiftQuery(GiftEntity match) {
        this.single = true;
        this.match = match;
    }

    public Object execute(List list) {
        if (!single) {
            return new ArrayList(list);
        }
        for (Object item : list) {
            GiftEntity gift = (GiftEntity) item;
            if (match == null || Objects.equals(gift.getMarketUrl(), match.getMarketUrl())) {
                return gift;
            }
        }
        return null;
    }
}
