// Stand-in for the maker's ad library (not served): holds no ad. An empty frame.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import y5.ViewSizeChangeListener;

public class BannerAdsContainer extends FrameLayout {
    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
    }
}
