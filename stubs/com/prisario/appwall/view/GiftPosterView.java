// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. A plain image view for the poster.
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftPosterView extends ImageView {
    public GiftPosterView(Context context) {
        super(context);
    }

    public GiftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
