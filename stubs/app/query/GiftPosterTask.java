// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. The gifts whose posters to fetch next:
// the given one (when asked) and the one after it.
package app.query;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftPosterTask extends GiftQuery {
    private final GiftEntity gift;
    private final boolean containsSelf;

    public GiftPosterTask(GiftEntity gift, boolean containsSelf) {
        this.gift = gift;
        this.containsSelf = containsSelf;
    }

    @Override
    public Object execute(List list) {
        List<GiftEntity> result = new ArrayList<>();
        int index = list.indexOf(gift);
        if (containsSelf && index >= 0) {
            result.add(gift);
        }
        if (index + 1 < list.size()) {
            result.add((GiftEntity) list.get(index + 1));
        }
        return result;
    }
}
