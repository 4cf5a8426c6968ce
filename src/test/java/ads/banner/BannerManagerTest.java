package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tcc.android.common.TCCApplication;

import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    View shown;
    String failed;

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void servedConfigGivesZonesAndNoFillFallsBackToBackup() throws Exception {
        // The config's banner and track URLs name this port.
        FeedServer feeds = FeedServer.start(new File("stubs/data"), 0);
        System.setProperty(tr1.FEED_SERVER, feeds.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final TCCApplication app = (TCCApplication) activity.getApplication();
            app.getAdConfig(activity);
            waitFor(() -> app.adConfig.zones.size() == 3);
            AdConfig config = app.getAdConfig(activity);
            assertEquals("s1", config.data);
            assertEquals("abc", config.serial);
            AdZone zone = config.getZone("list_inline");
            assertEquals("3", zone.position);
            assertTrue(zone.units.get(0) instanceof AdMobUnit);
            assertTrue(zone.fallback instanceof HtmlBannerAd);
            assertTrue(config.getZone("320x50").units.get(0) instanceof HtmlBannerAd);

            BannerManager manager = new BannerManager(config, "list_inline", "home");
            manager.listener = new BannerManager.BannerListener() {
                public void onBannerLoaded(String placement, View view) { shown = view; }
                public void onNativeAdLoaded(String placement, UnifiedNativeAd ad) { }
                public void onBannerFailed(String placement) { failed = placement; }
            };
            assertTrue(manager.tryShowBanner("http://m.example/"));
            waitFor(() -> shown != null && feeds.requests().toString().contains("errcode=3"));
            assertTrue(shown instanceof WebView);
            assertTrue(feeds.requests().contains("ads.local/b320"));
            assertEquals(null, failed);
        } finally {
            System.clearProperty(tr1.FEED_SERVER);
            feeds.stop();
        }
    }
}
