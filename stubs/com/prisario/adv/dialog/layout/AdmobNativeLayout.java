// Stand-in for the maker's ad library (not served): holds no ad. An empty frame.
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdmobNativeLayout extends FrameLayout {
    public AdmobNativeLayout(Context context) {
        super(context);
    }

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
