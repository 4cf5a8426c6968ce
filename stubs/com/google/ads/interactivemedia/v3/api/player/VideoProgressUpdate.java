// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    /**
     * Drops both values; the SDK keeps them.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
