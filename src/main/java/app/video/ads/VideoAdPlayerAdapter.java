/*
 * Lets the IMA SDK play ads on the shared player. loadAd and playAd set adDisplayed, which
 * switches PlaybackEventHandler to the callbacks stored in playback.adCallbacks and makes content
 * progress report not ready. resumeAd simply plays again.
 */
package app.video.ads;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.tcc.android.common.video.VideoPlayerWithAdPlayback;

/**
 * Plays video ads for the SDK through a VideoPlayerWithAdPlayback.
 */
public class VideoAdPlayerAdapter implements VideoAdPlayer {
    public final VideoPlayerWithAdPlayback playback;

    public VideoAdPlayerAdapter(VideoPlayerWithAdPlayback playback) {
        this.playback = playback;
    }

    @Override
    public void playAd() {
        playback.adDisplayed = true;
        playback.videoPlayer.play();
    }

    @Override
    public void loadAd(String url) {
        playback.adDisplayed = true;
        playback.videoPlayer.setVideoPath(url);
    }

    @Override
    public void stopAd() {
        // Does not clear adDisplayed; AdsController.resumeContent resets it when content restarts.
        playback.videoPlayer.stopPlayback();
    }

    @Override
    public void pauseAd() {
        playback.videoPlayer.pause();
    }

    @Override
    public void resumeAd() {
        playAd();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        playback.adCallbacks.add(videoAdPlayerCallback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        playback.adCallbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // Before the player knows a duration, e.g. duration 0, or while content is showing, the
        // SDK gets VIDEO_TIME_NOT_READY.
        if (!playback.adDisplayed || playback.videoPlayer.getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(playback.videoPlayer.getCurrentPosition(),
                playback.videoPlayer.getDuration());
    }
}
