// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails with no fill; nothing is ever shown.
     */
    public void loadAd(AdRequest request) {
        AdListener.noFill(listener);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
