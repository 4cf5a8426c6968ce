/*
 * Robolectric tests of the ad pipeline against locally served feeds. The app downloads its ad
 * config and parses it into zones; the tests check the banner that a BannerManager or a screen
 * then shows, that a premium user gets none, and that a broken download keeps the cached config.
 * They also check where inline ad rows land in the home, live and article lists. Most checks poll
 * with waitFor on the Feeds rule's recorded requests, since loads finish on background threads.
 * serveConfig serves a copy of the stub data with one edit to the config, and inlineAd reads the
 * ad view a list row shows.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import app.ads.base.BaseItemAdapter;
import app.article.model.ArticleSummary;
import app.article.read.ArticleFragment;
import app.article.read.HomeListFragment;
import app.common.ui.list.banner.item.AdItem;
import app.live.LiveFragment;
import app.match.row.Item;
import com.android.vending.billing.InAppBillingService;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.tuttoseried.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.tmw.TMWAndroid;

import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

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
    /**
     * Serves the stub feeds for each test; its requests() list is what the tests search for
     * banner, tracking and no-fill hits.
     */
    @Rule public final Feeds feeds = new Feeds();

    /**
     * Filled by the listener in the first test when a banner arrives; stays null until then, so
     * the wait can poll it.
     */
    View shown;
    /**
     * Gets the placement name if onBannerFailed ever fires; the first test expects it to stay null
     * because the backup banner counts as a success.
     */
    String failed;

    @Test
    public void servedConfigGivesZonesAndNoFillFallsBackToBackup() throws Exception {
        // The config's banner and track URLs name this port.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call is made before the wait so loading can start; once app.adConfig holds its
        // three zones, the second call returns the parsed config.
        final TCCApplication app = (TCCApplication) activity.getApplication();
        app.getAdConfig(activity);
        waitFor(() -> app.adConfig.zones.size() == 3);
        AdConfig config = app.getAdConfig(activity);
        assertEquals("s1", config.data);
        assertEquals("abc", config.serial);
        // In the served config this zone sits at position "3", tries an AdMob unit first and keeps
        // an HTML banner as its fallback.
        AdZone zone = config.getZone("list_inline");
        assertEquals("3", zone.position);
        assertTrue(zone.units.get(0) instanceof AdMobUnit);
        assertTrue(zone.fallback instanceof HtmlBannerAd);
        assertTrue(config.getZone("320x50").units.get(0) instanceof HtmlBannerAd);

        // Manager for the list_inline zone on the home page.
        BannerManager manager = new BannerManager(config, "list_inline", "home");
        manager.listener = new BannerManager.BannerListener() {
            public void onBannerLoaded(String placement, View view) { shown = view; }
            public void onNativeAdLoaded(String placement, UnifiedNativeAd ad) { }
            public void onBannerFailed(String placement) { failed = placement; }
        };
        // The AdMob unit gets no fill here, so the wait needs both a shown view and a request
        // carrying errcode=3, and the view must be the fallback's WebView loaded from
        // ads.local/b320.
        assertTrue(manager.tryShowBanner("http://m.example/"));
        waitFor(() -> shown != null && feeds.requests().toString().contains("errcode=3"));
        assertTrue(shown instanceof WebView);
        assertTrue(feeds.requests().contains("ads.local/b320"));
        assertEquals(null, failed);
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void freeHomeGetsTheCachedBannerPremiumNoneAndABadConfigKeepsTheCache() throws Exception {
        // A second feed root whose config file is cut off mid-array, so parsing it must fail; it
        // is served next to the normal feeds.
        File bad = Files.createTempDirectory("ads").toFile();
        new File(bad, "tuttoseried.banner.v1.adservice.example").mkdir();
        Files.write(new File(bad, "tuttoseried.banner.v1.adservice.example/_.json").toPath(), "{\"tcc\":{\"zone\":[".getBytes());
        FeedServer badFeeds = FeedServer.start(bad, 0);
        try {
            // The first start downloads and caches the config; the next home's banner gets its zones.
            TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
            // Consent is stored before any activity starts, so the home screen runs as if the user
            // had already accepted.
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tccPreferenceIsGDPRAccepted", true).commit();
            TMWAndroid first = Robolectric.buildActivity(TMWAndroid.class).setup().get();
            // Prints the window's visibility before and after the config wait; nothing asserts on
            // these lines.
            System.out.println("PROBE4 " + first.getWindow().getDecorView().getWindowVisibility());
            waitFor(() -> app.adConfig.zones.size() == 3);
            System.out.println("PROBE4 " + first.getWindow().getDecorView().getWindowVisibility());
            // A second launch finds the config already loaded; its banner must be a WebView and
            // the track request must carry os=1 and the config's serial abc.
            TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
            waitFor(() -> home.bannerContainer.getChildAt(0) instanceof WebView
                    && feeds.requests().toString().contains("ads.local/track?&os=1&seriale=abc"));

            // A premium user (kept by a store that holds no purchase) gets no banner.
            home.setPremiumState(true);
            // The store's billing service is bound to a local InAppBillingService that holds no
            // purchase, and it must be registered before the premium activity starts binding.
            String action = "com.android.vending.billing.InAppBillingService.BIND";
            Intent bind = new Intent(action).setPackage("com.android.vending");
            ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
            shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(action));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new InAppBillingService().onBind(bind));
            // Requests made so far; only the ones after this index are checked, so the earlier
            // home screens' banner traffic does not count.
            int asked = feeds.requests().size();
            TMWAndroid premium = Robolectric.buildActivity(TMWAndroid.class).setup().get();
            // No event marks that no banner will come, so the test gives background work a fixed
            // half second, then drains the main looper before checking that nothing appeared.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, premium.bannerContainer.getChildCount());
            assertFalse(feeds.requests().subList(asked, feeds.requests().size()).toString().contains("ads.local"));

            // A broken config download leaves the cached file and the parsed zones.
            File cache = new File(app.adConfigParser.cacheFilePath);
            byte[] cached = Files.readAllBytes(cache.toPath());
            AdConfig config = app.adConfig;
            // From here the app fetches its config from the bad server.
            System.setProperty(tr1.FEED_SERVER, badFeeds.baseUrl());
            // Runs the download task's two halves directly on the test thread, feeding
            // doInBackground's result into onPostExecute, so no executor or wait is involved.
            AdConfigParser.ConfigDownloadTask task = app.adConfigParser.new ConfigDownloadTask("s1");
            task.onPostExecute(task.doInBackground());
            assertTrue(badFeeds.requests().toString().contains("tuttoseried.banner.v1.adservice.example/"));
            // A failed parse must keep the same AdConfig object and leave the cache file byte for
            // byte unchanged.
            assertSame(config, app.adConfig);
            assertArrayEquals(cached, Files.readAllBytes(cache.toPath()));
        } finally {
            badFeeds.stop();
        }
    }

    /** Serves a copy of the served data whose ad config has one text replaced, and points the app at it. */
    static FeedServer serveConfig(String text, String replacement) throws Exception {
        // Files.walk lists a directory before its contents, so each directory is copied as an
        // empty one before its files; the root maps to data itself, which is still empty and so
        // can be replaced.
        Path from = Paths.get("stubs/data"), data = Files.createTempDirectory("ads");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path config = data.resolve("tuttoseried.banner.v1.adservice.example/_.json");
        // String.replace changes every occurrence; if text is absent, the copy is served unchanged
        // with no error.
        Files.write(config, new String(Files.readAllBytes(config)).replace(text, replacement).getBytes());
        FeedServer served = FeedServer.start(data.toFile(), 0);
        // The property points the app's feed fetches at this copy; the caller must stop the
        // returned server.
        System.setProperty(tr1.FEED_SERVER, served.baseUrl());
        return served;
    }

    /** The ad view in the inline ad row of a list, once the row shows it; else null. */
    static View inlineAd(RecyclerView list) {
        // a layout pass binds the rows that changed
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first AdItem whose ad view has a parent, that is, is actually placed in a
        // row; an AdItem whose view is not yet attached is passed over, so the caller's wait keeps
        // polling.
        for (Item item : ((BaseItemAdapter) list.getAdapter()).items) {
            if (item instanceof AdItem && ((AdItem) item).adView != null && ((AdItem) item).adView.getParent() != null) {
                return ((AdItem) item).adView;
            }
        }
        return null;
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void inlineRowsOfTheHomeAndLiveListsLoadTheirAdAndShowTheBackupOnNoFill() throws Exception {
        // The served data, with a config whose 320x50 banner answers no fill, so the lists get their inline rows.
        FeedServer served = serveConfig("\"tipo\":\"html\",\"unita\":\"{server}/ads.local/b320\",\"track\":\"{server}/ads.local/track\",\"track_mode\":3",
                "\"tipo\":\"admob\",\"unita\":\"ca-app-pub-0000/2222\"");
        System.setProperty(tr1.FEED_SERVER, served.baseUrl());
        try {
            TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(TMWAndroid.class).setup();
            waitFor(() -> app.adConfig.zones.size() == 3);
            TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
            // Page 1 of the home pager holds the news list checked here.
            HomeListFragment news = (HomeListFragment) home.pagerAdapter.getFragment(1);
            // The list's inline row must show a WebView, and the no-fill report must name
            // pagina=home.
            waitFor(() -> inlineAd(news.recyclerView) instanceof WebView && served.requests().toString().contains("pagina=home&errcode=3"));

            // A live screen for match 9001, opened with the extras the activity reads.
            LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class)
                    .putExtra("idlive", "9001").putExtra("title", "Partita")).setup().get();
            // The match's own 320x50 request answers no fill once its data is in; its line-ups then get the row.
            waitFor(() -> live.bannerEmpty);
            // Switches the live screen to the menu_live2 view, after which page 0 of its pager
            // holds the list checked here.
            shadowOf(live).clickMenuItem(R.id.menu_live2);
            LiveFragment match = (LiveFragment) live.pagerAdapter.getFragment(0);
            // Same check as for home, with pagina=live in the report.
            waitFor(() -> inlineAd(match.recyclerView) instanceof WebView && served.requests().toString().contains("pagina=live&errcode=3"));
        } finally {
            served.stop();
        }
    }

    @Test
    @Config(shadows = ShadowXml.class)
    public void anArticleWithALinkedMatchPutsPositionlessInlineZonesAtTheEndOfItsRows() throws Exception {
        // Two inline zones with no position field, each with one HTML network.
        String zones = "{\"zona\":{\"codice\":\"320x50_inline\",\"networks\":[{\"network\":{\"tipo\":\"html\",\"unita\":\"{server}/ads.local/b320\"}}]}},"
                + "{\"zona\":{\"codice\":\"300x250_inline\",\"networks\":[{\"network\":{\"tipo\":\"html\",\"unita\":\"{server}/ads.local/b320\"}}]}},";
        // Inserted in front of the preroll zone, so the config grows from three zones to five, as
        // the wait below expects.
        FeedServer served = serveConfig("{\"zona\":{\"codice\":\"preroll\"", zones + "{\"zona\":{\"codice\":\"preroll\"");
        try {
            TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(TMWAndroid.class).setup();
            waitFor(() -> app.adConfig.zones.size() == 5);
            // ids, sec and url are parallel lists with one entry each, for a single article.
            Intent open = new Intent(app, ReadArticleActivity.class).putExtra("canale", "").putExtra("adv", "")
                    .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1001")))
                    .putStringArrayListExtra("sec", new ArrayList<>(Arrays.asList("Girone A")))
                    .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList("/girone-a/1001-capolista.html")));
            // The first page of the article pager.
            ArticleFragment page = (ArticleFragment) Robolectric.buildActivity(ReadArticleActivity.class, open).setup().get().pagerAdapter.fragments.get(0);
            waitFor(() -> page.article != null);
            List<Item> rows = page.adapter.items;
            // The article summary is third from last, followed by the two positionless zones in
            // the order the config lists them.
            assertTrue(rows.get(rows.size() - 3) instanceof ArticleSummary);
            assertEquals("320x50_inline", ((AdItem) rows.get(rows.size() - 2)).size);
            assertEquals("300x250_inline", ((AdItem) rows.get(rows.size() - 1)).size);
        } finally {
            served.stop();
        }
    }
}
