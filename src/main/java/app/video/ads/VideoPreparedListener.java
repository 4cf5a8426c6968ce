/*
 * Forwards the MediaPlayer's prepared event to every playback listener; PlaybackEventHandler uses
 * it to hide the loading view, and playback itself is not started here.
 */
package app.video.ads;

import android.media.MediaPlayer;

import com.tcc.android.common.video.SampleVideoPlayer;

/**
 * Listener for when playback of a stream has been prepared.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SampleVideoPlayer player;

    public VideoPreparedListener(SampleVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        for (VideoPlayer.PlaybackListener listener : player.playbackListeners) {
            listener.onPrepared();
        }
    }
}
