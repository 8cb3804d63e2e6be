// Stand-in for the maker's ad library (not served): holds no ad. An empty frame.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdsContainer extends FrameLayout {
    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupName(String groupName) {
    }

    public void setAdLabel(String label) {
    }
}
