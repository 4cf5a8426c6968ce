// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    public static class Builder {
        /**
         * Placement is ignored here.
         */
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
