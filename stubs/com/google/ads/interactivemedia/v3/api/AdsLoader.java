// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * With no ad server here, a request answers with an ad error, unless a test's own call to
 * serveNextAd handed it an ad media URL: then the next request loads an AdsManager for that ad.
 * Answers are posted to the main looper, as the SDK answers asynchronously.
 */
public class AdsLoader {
    private static String nextAdMediaUrl;
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    /** For tests only: the next request answers with one linear ad playing this media URL. */
    public static void serveNextAd(String mediaUrl) {
        nextAdMediaUrl = mediaUrl;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        final String mediaUrl = nextAdMediaUrl;
        nextAdMediaUrl = null;
        final AdsManager manager = mediaUrl == null ? null : new AdsManager(request.container.player, mediaUrl);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (manager == null) {
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                    listener.onAdError(new AdErrorEvent());
                }
            } else {
                for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                    listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(manager));
                }
            }
        });
    }

    /**
     * Does nothing here; the SDK uses this call to play post-roll ads.
     */
    public void contentComplete() {
    }
}
