package ads.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Feeds.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.tmw.TMWAndroid;

import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
    @Rule public final Feeds feeds = new Feeds();

    View shown;
    String failed;

    @Test
    public void servedConfigGivesZonesAndNoFillFallsBackToBackup() throws Exception {
        // The config's banner and track URLs name this port.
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
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void freeHomeGetsTheCachedBannerPremiumNoneAndABadConfigKeepsTheCache() throws Exception {
        File bad = Files.createTempDirectory("ads").toFile();
        new File(bad, "tuttoseried.banner.v1.adservice.example").mkdir();
        Files.write(new File(bad, "tuttoseried.banner.v1.adservice.example/_.json").toPath(), "{\"tcc\":{\"zone\":[".getBytes());
        FeedServer badFeeds = FeedServer.start(bad, 0);
        try {
            // The first start downloads and caches the config; the next home's banner gets its zones.
            TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(TMWAndroid.class).setup();
            waitFor(() -> app.adConfig.zones.size() == 3);
            TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
            waitFor(() -> home.bannerContainer.getChildAt(0) instanceof WebView
                    && feeds.requests().toString().contains("ads.local/track?&os=1&seriale=abc"));

            // A premium user (kept by a store that holds no purchase) gets no banner.
            home.setPremiumState(true);
            String action = "com.android.vending.billing.InAppBillingService.BIND";
            Intent bind = new Intent(action).setPackage("com.android.vending");
            ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
            shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(action));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new InAppBillingService().onBind(bind));
            int asked = feeds.requests().size();
            TMWAndroid premium = Robolectric.buildActivity(TMWAndroid.class).setup().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, premium.bannerContainer.getChildCount());
            assertFalse(feeds.requests().subList(asked, feeds.requests().size()).toString().contains("ads.local"));

            // A broken config download leaves the cached file and the parsed zones.
            File cache = new File(app.adConfigParser.cacheFilePath);
            byte[] cached = Files.readAllBytes(cache.toPath());
            AdConfig config = app.adConfig;
            System.setProperty(tr1.FEED_SERVER, badFeeds.baseUrl());
            AdConfigParser.ConfigDownloadTask task = app.adConfigParser.new ConfigDownloadTask("s1");
            task.onPostExecute(task.doInBackground());
            assertTrue(badFeeds.requests().toString().contains("tuttoseried.banner.v1.adservice.example/"));
            assertSame(config, app.adConfig);
            assertArrayEquals(cached, Files.readAllBytes(cache.toPath()));
        } finally {
            badFeeds.stop();
        }
    }
}
