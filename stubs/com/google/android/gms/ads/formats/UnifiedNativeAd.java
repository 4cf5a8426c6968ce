// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Has only five of the library class's many getters.
 */
public abstract class UnifiedNativeAd {
    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
