package app.video.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.tcc.android.common.video.VideoPlayerWithAdPlayback;

/**
 * Provides content progress updates to the SDK using a VideoPlayerWithAdPlayback.
 */
public class ContentProgressAdapter implements ContentProgressProvider {
    public final VideoPlayerWithAdPlayback playback;

    /**
     * Creates an adapter for a VideoPlayerWithAdPlayback so the adapter can forward content progress
     * updates to the SDK.
     *
     * @param player the VideoPlayerWithAdPlayback for which to provide progress updates
     */
    public ContentProgressAdapter(VideoPlayerWithAdPlayback player) {
        playback = player;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // The inverse of VideoAdPlayerAdapter.getAdProgress. It is not ready while an ad is
        // displayed or before a duration is known, so ad position is never reported as content
        // progress.
        if (playback.adDisplayed || playback.videoPlayer.getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(playback.videoPlayer.getCurrentPosition(),
                playback.videoPlayer.getDuration());
    }
}
