/*
 * Extends VideoView so every playback change also reaches the registered PlaybackListeners. It
 * tracks a stopped, paused or playing state to decide which notice to send. Ads hide the controls
 * through suspend and restore them through prepare.
 */
package com.tcc.android.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import app.video.ads.VideoCompletionListener;
import app.video.ads.VideoErrorListener;
import app.video.ads.VideoPlayer;
import app.video.ads.VideoPreparedListener;

/**
 * A VideoView that plays content and ads, telling its playback listeners of each change.
 */
public class SampleVideoPlayer extends VideoView implements VideoPlayer {

    public enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }

    /**
     * Starts stopped, so the first start reports onPlay.
     */
    public PlaybackState playbackState = PlaybackState.STOPPED;
    public MediaController mediaController;
    public final List<PlaybackListener> playbackListeners = new ArrayList<>();

    public SampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        setMediaController(mediaController);
        // The completion, error and prepared listeners are given this player, so the VideoView's
        // own events come back to it.
        setOnCompletionListener(new VideoCompletionListener(this));
        setOnErrorListener(new VideoErrorListener(this));
        setOnPreparedListener(new VideoPreparedListener(this));
    }

    @Override
    public void addListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    @Override
    public void play() {
        start();
    }

    /** Tells the listeners of a start (from stopped) or a resume (from paused). */
    @Override
    public void start() {
        super.start();
        for (PlaybackListener listener : playbackListeners) {
            // The state is still the old one inside the loop and changes only after it, so calling
            // start while already playing notifies no one.
            if (playbackState == PlaybackState.STOPPED) {
                listener.onPlay();
            } else if (playbackState == PlaybackState.PAUSED) {
                listener.onResume();
            }
        }
        playbackState = PlaybackState.PLAYING;
    }

    @Override
    public void pause() {
        super.pause();
        // Set before notifying, so a listener that reads playbackState sees PAUSED.
        playbackState = PlaybackState.PAUSED;
        for (PlaybackListener listener : playbackListeners) {
            listener.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // No listener is told of a stop; the state change only makes the next start report onPlay
        // instead of onResume.
        playbackState = PlaybackState.STOPPED;
    }

    /** Hides the playback controls while an ad plays. */
    @Override
    public void suspend() {
        setMediaController(null);
    }

    /** Gives the playback controls back to the content. */
    @Override
    public void prepare() {
        setMediaController(mediaController);
    }
}
