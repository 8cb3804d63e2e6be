// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. A request for one gift at a placement.
package app.gift.request;

import app.query.GiftQuery;

public class GiftRequest extends GiftQuery {

    public GiftRequest(boolean single, String placement) {
        super(single);
    }
}
