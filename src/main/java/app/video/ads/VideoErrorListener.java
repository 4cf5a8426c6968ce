/*
 * Marks the player STOPPED on a MediaPlayer error and passes the error to every playback listener.
 */
package app.video.ads;

import android.media.MediaPlayer;

import com.tcc.android.common.video.SampleVideoPlayer;

/**
 * Listener for when a playback error has occurred.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final SampleVideoPlayer player;

    public VideoErrorListener(SampleVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        player.playbackState = SampleVideoPlayer.PlaybackState.STOPPED;
        for (VideoPlayer.PlaybackListener listener : player.playbackListeners) {
            listener.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
