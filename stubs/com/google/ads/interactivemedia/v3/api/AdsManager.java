// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one linear ad through the app's VideoAdPlayer: init gives LOADED; start gives
 * CONTENT_PAUSE_REQUESTED, then loads and plays the ad and gives STARTED; the ad's end gives
 * COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED; an ad playback error gives an ad error.
 */
public class AdsManager {
    private final VideoAdPlayer player;
    private final String mediaUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
        // STARTED does not wait for this callback: start fires it right after playAd returns,
        // where the SDK waits for playback to begin.
        public void onPlay() {
        }

        public void onPause() {
            post(AdEvent.AdEventType.PAUSED);
        }

        public void onResume() {
            post(AdEvent.AdEventType.RESUMED);
        }

        public void onError() {
            handler.post(() -> {
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                    listener.onAdError(new AdErrorEvent());
                }
            });
        }

        public void onEnded() {
            post(AdEvent.AdEventType.COMPLETED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
                    AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }
    };

    AdsManager(VideoAdPlayer player, String mediaUrl) {
        this.player = player;
        this.mediaUrl = mediaUrl;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        post(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        handler.post(() -> {
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            player.addCallback(callback);
            player.loadAd(mediaUrl);
            player.playAd();
            fire(AdEvent.AdEventType.STARTED);
        });
    }

    public void pause() {
        player.pauseAd();
    }

    public void resume() {
        player.resumeAd();
    }

    public void destroy() {
        player.removeCallback(callback);
        eventListeners.clear();
        errorListeners.clear();
    }

    private void post(AdEvent.AdEventType... types) {
        handler.post(() -> {
            for (AdEvent.AdEventType type : types) {
                fire(type);
            }
        });
    }

    private void fire(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(new AdEvent(type));
        }
    }
}
