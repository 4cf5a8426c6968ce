// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class AdRequest {
    public static class Builder {
        /**
         * Ignored; the request carries nothing.
         */
        public Builder setContentUrl(String url) {
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
