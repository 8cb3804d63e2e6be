// Stand-in for Google's Mobile Ads SDK activity hook (not served): does nothing.
package com.google.android.gms;

import android.app.Activity;

public class activity {

    public static void onCreate(Activity activity) {
    }
}
