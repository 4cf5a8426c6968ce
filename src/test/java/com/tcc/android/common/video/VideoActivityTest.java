/*
 * Checks that the video screen plays the content directly when ads are off, falls back to the
 * content when the preroll request errors, and otherwise plays a served ad and then the content.
 * The ad config is loaded first so that a preroll zone exists. open() builds the activity and
 * reaches the player through its fragment, and assertPlays reads the path and state from
 * Robolectric's VideoView shadow. AdsLoader.serveNextAd arranges the answer to the next preroll
 * request.
 */
package com.tcc.android.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import testing.Feeds;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    static final String CONTENT = "http://v.example/gol.mp4";
    static final String AD = "http://ads.example/spot.mp4";
    @Rule public final Feeds feeds = new Feeds();

    /**
     * adv switches ads on; the looper is drained once after setup so that work the activity posts
     * while starting runs before the player is read.
     */
    static VideoPlayerWithAdPlayback open(boolean adv) {
        Intent intent = new Intent().putExtra("url_video", CONTENT).putExtra("url_desc", "http://m.example/v/1")
                .putExtra("pagina", "media").putExtra("adv", adv);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.videoFregment))
                .playerController.player;
    }

    static void assertPlays(VideoPlayerWithAdPlayback player, String url) {
        ShadowVideoView video = shadowOf((VideoView) player.videoPlayer);
        assertEquals(url, video.getVideoPath());
        // START is the state the shadow records after start(), so this shows that playback was
        // asked for on that path, not that frames play.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void contentPlaysWithoutAdAfterAdErrorAndAfterPreroll() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TCCApplication app = (TCCApplication) activity.getApplication();
        app.getAdConfig(activity);
        // Polls up to 200 × 50 ms until the loaded config has a preroll zone, so the ad openings
        // below find one.
        for (int i = 0; i < 200 && app.adConfig.getZone("preroll") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertPlays(open(false), CONTENT);
        // The stand-in answers the preroll request with an ad error.
        assertPlays(open(true), CONTENT);

        AdsLoader.serveNextAd(AD);
        VideoPlayerWithAdPlayback player = open(true);
        assertPlays(player, AD);
        assertTrue(player.adDisplayed);
        // Robolectric plays nothing, so the test fires the completion listener itself to end the
        // ad, then drains the looper so that any posted handover runs.
        shadowOf((VideoView) player.videoPlayer).getOnCompletionListener().onCompletion(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        assertPlays(player, CONTENT);
        assertFalse(player.adDisplayed);
        // The log text sits two parents above the player and records the ad events received.
        String log = ((TextView) ((View) player.getParent().getParent()).findViewById(R.id.logText)).getText().toString();
        assertTrue(log.contains("CONTENT_PAUSE_REQUESTED") && log.contains("ALL_ADS_COMPLETED"));
    }
}
