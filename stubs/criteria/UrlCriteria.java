// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. The gift whose icon or poster has
// the given URL.
package criteria;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.query.GiftQuery;

public class UrlCriteria extends GiftQuery {
    private final String url;

    public UrlCriteria(String url) {
        this.url = url;
    }

    @Override
    public Object execute(List list) {
        for (Object item : list) {
            GiftEntity gift = (GiftEntity) item;
            if (url.equals(gift.getIconPath()) || url.equals(gift.getPosterPath())) {
                return gift;
            }
        }
        return null;
    }
}
