// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    /**
     * Only the types this stub fires; the SDK has more.
     */
    public enum AdEventType {
        ALL_ADS_COMPLETED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, LOADED,
        PAUSED, RESUMED, STARTED
    }
}
