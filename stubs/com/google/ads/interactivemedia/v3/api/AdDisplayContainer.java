// Stand-in for the IMA SDK (not served here).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    VideoAdPlayer player;

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    /**
     * Ignored here, unlike the SDK, which draws its ad UI in it.
     */
    public void setAdContainer(ViewGroup container) {
    }
}
