// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    String adTagUrl;
    AdDisplayContainer container;

    public void setAdTagUrl(String url) {
        adTagUrl = url;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    /**
     * Ignored; the SDK polls it to time ad breaks.
     */
    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}
