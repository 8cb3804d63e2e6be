// Stand-in for the maker's privacy-policy library (not served): opens the policy URL in a browser.
// The Chinese page is opened when the app's language is Chinese.
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import policy.PolicyParams;

public class PrivacyPolicyActivity {

    public static void start(Context context, PolicyParams params) {
        boolean chinese = "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.getUrl(chinese))));
    }
}
