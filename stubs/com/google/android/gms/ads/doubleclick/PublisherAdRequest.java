// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class PublisherAdRequest {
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

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
