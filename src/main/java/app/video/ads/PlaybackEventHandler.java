/*
 * Routes player events to either the ad callbacks or the content listener, based on
 * playback.adDisplayed. While an ad is displayed, completion, error, pause, play and resume go to
 * every callback that VideoAdPlayerAdapter registered. Otherwise only completion is passed on, to
 * the content-complete listener, which AdsController uses to tell the ads loader. adDisplayed is
 * set by VideoAdPlayerAdapter when an ad loads or plays, and cleared by
 * AdsController.resumeContent.
 */
package app.video.ads;

import android.view.View;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.tcc.android.common.video.VideoPlayerWithAdPlayback;

public class PlaybackEventHandler implements VideoPlayer.PlaybackListener {
    public final VideoPlayerWithAdPlayback playback;

    public PlaybackEventHandler(VideoPlayerWithAdPlayback playback) {
        this.playback = playback;
    }

    @Override
    public void onCompletion() {
        if (playback.adDisplayed) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : playback.adCallbacks) {
                callback.onEnded();
            }
        } else {
            // A null listener means content completion goes unreported.
            if (playback.contentCompleteListener != null) {
                playback.contentCompleteListener.onContentComplete();
            }
        }
    }

    @Override
    public void onError() {
        // Error playing ad, inform the SDK...
        if (playback.adDisplayed) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : playback.adCallbacks) {
                callback.onError();
            }
        } // ...or error playing video, so don't do anything.
    }

    @Override
    public void onPause() {
        if (playback.adDisplayed) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : playback.adCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onPlay() {
        if (playback.adDisplayed) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : playback.adCallbacks) {
                callback.onPlay();
            }
        }
    }

    @Override
    public void onPrepared() {
        // Runs for ads and content alike, once the media player has prepared.
        playback.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        if (playback.adDisplayed) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : playback.adCallbacks) {
                callback.onResume();
            }
        }
    }
}
