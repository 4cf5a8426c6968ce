/*
 * Handles the end of a stream. It detaches the media controller while the MediaPlayer is reset and
 * the surface holder is set again, then reattaches the controller. It marks the player STOPPED
 * before telling each playback listener, such as PlaybackEventHandler, that playback completed.
 */
package app.video.ads;

import android.media.MediaPlayer;

import com.tcc.android.common.video.SampleVideoPlayer;

/**
 * Listener for when the video stream being played has reached the end.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SampleVideoPlayer player;

    public VideoCompletionListener(SampleVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.setMediaController(null);
        // reset returns the MediaPlayer to its idle state, which is why the display is attached
        // again right after.
        mediaPlayer.reset();
        mediaPlayer.setDisplay(player.getHolder());
        player.setMediaController(player.mediaController);
        player.playbackState = SampleVideoPlayer.PlaybackState.STOPPED;
        for (VideoPlayer.PlaybackListener listener : player.playbackListeners) {
            listener.onCompletion();
        }
    }
}
