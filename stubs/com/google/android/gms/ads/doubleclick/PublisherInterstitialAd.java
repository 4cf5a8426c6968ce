// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private AdListener listener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        AdListener.noFill(listener);
    }

    /**
     * Always false: every load ends in no fill.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
