/*
 * Combines one VideoPlayer, an ad UI container and a loading view from a single layout. It exposes
 * the objects an ad SDK needs: a VideoAdPlayer and a ContentProgressProvider, both adapters over
 * this view. Playback events reach a PlaybackEventHandler that holds this view.
 */
package com.tcc.android.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.tcc.android.tuttoseried.R;

import java.util.ArrayList;
import java.util.List;

import app.video.ads.ContentProgressAdapter;
import app.video.ads.PlaybackEventHandler;
import app.video.ads.VideoAdPlayerAdapter;
import app.video.ads.VideoPlayer;

/**
 * One video player for the content and its ads, with the container for the ads' UI.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

    public interface ContentCompleteListener {
        void onContentComplete();
    }

    public VideoPlayer videoPlayer;
    public ViewGroup adUiContainer;
    public View loadingView;
    /** True while the player holds an ad rather than the content. */
    public boolean adDisplayed;
    public String contentVideoUrl;
    /** The content position to go back to after an ad. */
    public int savedVideoPosition;
    public ContentCompleteListener contentCompleteListener;
    public final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
    /**
     * Field initialisers run before the constructor body, so these adapters receive this while
     * videoPlayer and the other views are still null.
     */
    public final VideoAdPlayer videoAdPlayer = new VideoAdPlayerAdapter(this);
    public final ContentProgressProvider contentProgressProvider = new ContentProgressAdapter(this);

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_player_with_ad_playback, this);
        // The layout's videoPlayer view must implement VideoPlayer, or this cast throws
        // ClassCastException.
        videoPlayer = (VideoPlayer) findViewById(R.id.videoPlayer);
        adUiContainer = (ViewGroup) findViewById(R.id.adUiContainer);
        loadingView = findViewById(R.id.loadingView);
        // Registered once here; the handler gets this layout, not the player.
        videoPlayer.addListener(new PlaybackEventHandler(this));
    }

    public void setOnContentCompleteListener(ContentCompleteListener listener) {
        contentCompleteListener = listener;
    }

    /**
     * Only stores the URL; nothing here starts or loads playback.
     */
    public void setContentVideoPath(String url) {
        contentVideoUrl = url;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }
}
