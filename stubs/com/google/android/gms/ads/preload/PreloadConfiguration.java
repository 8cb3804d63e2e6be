// Stand-in for Google's Mobile Ads SDK (not served): holds no ad.
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdRequest;

public class PreloadConfiguration {

    public static class Builder {
        /**
         * Ignores every setting, which the SDK's builder keeps.
         */
        public Builder(String adUnitId) {
        }

        public Builder setAdRequest(AdRequest request) {
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            return this;
        }

        public PreloadConfiguration build() {
            return new PreloadConfiguration();
        }
    }
}
