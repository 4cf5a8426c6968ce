// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails with no fill; sizes and unit id go unused.
     */
    public void loadAd(PublisherAdRequest request) {
        AdListener.noFill(listener);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
