package app.video.ads;

/**
 * One player serves both content and ads, and listeners get events for whichever is loaded.
 * PlaybackEventHandler tells the two apart by adDisplayed.
 */
public interface VideoPlayer {

    /**
     * Sets the video path used for playback.
     *
     * @param path The video path used for playback.
     */
    public void setVideoPath(String path);

    /**
     * Adds a playback listener to receive playback events.
     *
     * @param listener The listener to add.
     */
    public void addListener(PlaybackListener listener);

    /** Pauses video playback. */
    public void pause();

    /** Starts video playback. */
    public void play();

    /**
     * Seek to the specified position in the video.
     *
     * @param ms The position to seek to, in milliseconds.
     */
    public void seekTo(int ms);

    /** Called before content playback is stopped for an ad. */
    public void suspend();

    /** Stops video playback. */
    public void stopPlayback();

    /** Called before content playback is started again. */
    public void prepare();

    /** Returns the current playback position. */
    public int getCurrentPosition();

    /** Returns the duration of the video. */
    public int getDuration();

    /** Interface defining an action to take on a video player event. */
    interface PlaybackListener {

        /** Called when the video is paused. */
        void onPause();

        /** Called when the video is started. */
        void onPlay();

        /** Called when the video is resumed. */
        void onResume();

        /** Called when an error occurs during video playback. */
        void onError();

        /**
         * Called when the media player has finished preparing a video for playback.
         */
        void onPrepared();

        /** Called when a video has finished playing. */
        void onCompletion();
    }
}
