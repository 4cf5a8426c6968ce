package app.article.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Feeds.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.articles.SearchArticleActivity;
import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemAdapter;
import app.ads.base.FragmentLoadTask;
import app.article.model.ArticleContent;
import app.article.model.ArticleMedia;
import app.article.model.ArticleSummary;
import app.article.model.Section;
import app.article.model.TextItem;
import app.article.viewholder.SectionViewHolder;
import app.match.row.Item;
import app.news.core.common.tournament.holder.PlayerHolder;
import d.e.a.a.tournament.model.CriteriaPair;
import app.match.row.LabelItem;
import app.match.row.SectionItem;
import app.live.model.AdItem;
import app.media.feed.model.MediaTags;
import d.b.b.c.g.a.tr1;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import feedserver.FeedServer;
import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ArticleScreensTest {
    @Rule public final Feeds feeds = new Feeds();
    @Rule public final TemporaryFolder temp = new TemporaryFolder();

    static List<String> titles(BaseItemAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Item item : adapter.items) {
            if (item instanceof ArticleContent) titles.add(((ArticleContent) item).subtitle);
            if (item instanceof ArticleSummary) titles.add(((ArticleSummary) item).subtitle);
        }
        return titles;
    }

    static String pending(BaseItemAdapter adapter) {
        return adapter.pendingItem != null ? adapter.pendingItem.text : null;
    }

    static HomeListFragment news(ArticleActivity activity, int page) throws Exception {
        waitFor(() -> activity.pagerAdapter.getFragment(page) != null);
        return (HomeListFragment) activity.pagerAdapter.getFragment(page);
    }

    static void click(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheNewsPageWithTheServedNewsAndASectionListsItsOwn() throws Exception {
        TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
        HomeListFragment news = news(home, 1);
        waitFor(() -> titles(news.adapter).size() == 4);
        assertEquals(1, home.pager.getCurrentItem());
        assertEquals("SEZIONI", home.pagerAdapter.getPageTitle(0));
        assertEquals("Girone A, la capolista vince ancora: tre punti a Sanremo", titles(news.adapter).get(0));
        // Its photo flag shows beside its section.
        TextView flagged = ((SectionViewHolder) news.recyclerView.findViewHolderForAdapterPosition(4)).sectionView;
        assertTrue(flagged.getCompoundDrawables()[2].getIntrinsicWidth() > 0);

        SectionsFragment sections = (SectionsFragment) home.pagerAdapter.getFragment(0);
        waitFor(() -> sections.sections != null);
        int girone = -1;
        for (Item item : sections.adapter.items) {
            if (item instanceof Section && "Girone I".equals(((Section) item).name)) girone = sections.adapter.items.indexOf(item);
        }
        click(sections.recyclerView, girone);
        waitFor(() -> titles(news.adapter).size() == 3);
        assertEquals("Girone I, la Reggina ritrova il suo bomber", titles(news.adapter).get(1));
        assertEquals("Girone I", home.title);
    }

    @Test
    public void homeShowsTheLiveMatchesAboveTheNewsUntilTheLiveToggleAndAMatchOpensItsLive() throws Exception {
        TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
        HomeListFragment news = news(home, 1);
        waitFor(() -> titles(news.adapter).size() == 4);
        List<Item> rows = news.adapter.items;
        assertEquals("Serie D - Girone A", ((SectionItem) rows.get(0)).text);
        assertEquals("9002", ((AdItem) rows.get(1)).game.headers.get(0).id);
        assertEquals("9001", ((AdItem) rows.get(2)).game.headers.get(0).id);
        assertEquals("Ultime notizie", ((LabelItem) rows.get(3)).text);

        click(news.recyclerView, 2);
        Intent open = started();
        assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9001", open.getStringExtra("idlive"));
        assertEquals("BSC 1-2 CAS", open.getStringExtra("title"));

        assertTrue(home.toolbar.getMenu().findItem(R.id.menu_home_live).isChecked());
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_home_live, 0);
        waitFor(() -> titles(news.adapter).size() == 4);
        assertTrue(news.adapter.items.get(0) instanceof ArticleContent);
        assertFalse(home.toolbar.getMenu().findItem(R.id.menu_home_live).isChecked());
    }

    @Test
    public void unreachableFeedsAndAnArticleTheFeedLacksShowTheConnectionError() throws Exception {
        System.setProperty(tr1.FEED_SERVER, "http://127.0.0.1:1");
        HomeListFragment news = news(Robolectric.buildActivity(TMWAndroid.class).setup().get(), 1);
        waitFor(() -> "Errore di connessione".equals(pending(news.adapter)));

        feeds.serve();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadArticleActivity.class)
                .putExtra("canale", "").putExtra("adv", "")
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("9999")))
                .putStringArrayListExtra("sec", new ArrayList<>(Arrays.asList("Girone A")))
                .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList("/girone-a/9999.html")));
        ReadArticleActivity read = Robolectric.buildActivity(ReadArticleActivity.class, open).setup().get();
        ArticleFragment page = (ArticleFragment) read.pagerAdapter.fragments.get(0);
        waitFor(() -> "Errore di connessione".equals(pending(page.adapter)));
    }

    @Test
    public void anArticleOpenedFromTheListShowsItsRowsAndMatchLineUpsSharesResizesAndSwipesOn() throws Exception {
        HomeListFragment news = news(Robolectric.buildActivity(TMWAndroid.class).setup().get(), 1);
        waitFor(() -> titles(news.adapter).size() == 4);
        for (Item item : news.adapter.items) {
            if (item instanceof ArticleContent) {
                click(news.recyclerView, news.adapter.items.indexOf(item));
                break;
            }
        }
        Intent open = started();
        assertEquals(ReadArticleActivity.class.getName(), open.getComponent().getClassName());
        ReadArticleActivity read = Robolectric.buildActivity(ReadArticleActivity.class, open).setup().get();
        assertEquals("Girone A", read.getSupportActionBar().getTitle());
        ArticleFragment page = (ArticleFragment) read.pagerAdapter.fragments.get(0);
        waitFor(() -> page.article != null);
        assertEquals("Girone A, la capolista vince ancora: tre punti a Sanremo", ((TextItem) page.adapter.items.get(0)).title);
        assertTrue(page.adapter.items.contains(page.article));
        assertTrue(page.article.parseContent().toString().contains("non ha mai smesso di crederci"));
        assertEquals(Arrays.asList("Girone A, squalificati due giocatori dopo la rissa",
                "Girone A, il tecnico del Vado: 'Crediamo nei playoff'"), titles(page.adapter).subList(1, 3));

        page.onItemClick(null, page.adapter.items.indexOf(page.article.subsections.get(1)));
        Intent related = started();
        assertEquals(Arrays.asList("1011", "1012"), related.getStringArrayListExtra("ids"));
        assertEquals(1, related.getIntExtra("position", -1));
        assertFalse(related.getBooleanExtra("related", true));

        List<CriteriaPair> lineup = new ArrayList<>();
        for (Item item : page.adapter.items) if (item instanceof CriteriaPair) lineup.add((CriteriaPair) item);
        assertEquals("Sanremese", lineup.get(0).first.code);
        assertEquals(3, lineup.size());
        int row = page.adapter.items.indexOf(lineup.get(2));
        page.recyclerView.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerHolder players = (PlayerHolder) page.recyclerView.findViewHolderForAdapterPosition(row);
        assertEquals("Paolo Greco", players.homeName.getText().toString());
        assertEquals("10", players.awayNumber.getText().toString());

        shadowOf(read).clickMenuItem(R.id.menu_share);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.calcio-d.example/girone-a/1001-capolista.html", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(read).clickMenuItem(R.id.menu_settings);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(read).getString("tccPreferenceGeneralTextSize", ""));
        assertEquals("1", page.adapter.textSize);

        read.pager2.setCurrentItem(1);
        ArticleFragment next = (ArticleFragment) read.pagerAdapter.fragments.get(1);
        waitFor(() -> next.article != null);
        assertEquals("Mercato, il Trapani prende un attaccante dalla Sicilia", ((TextItem) next.adapter.items.get(0)).title);
        assertEquals("Mercato", read.getSupportActionBar().getTitle());
    }

    @Test
    public void submittingASearchOpensTheResultsForTheTerm() throws Exception {
        HomeListFragment news = news(Robolectric.buildActivity(TMWAndroid.class).setup().get(), 1);
        waitFor(() -> news.searchView != null);
        news.searchView.setQuery("derby", true);
        Intent search = started();
        assertEquals(SearchArticleActivity.class.getName(), search.getComponent().getClassName());
        SearchArticleActivity results = Robolectric.buildActivity(SearchArticleActivity.class, search).setup().get();
        assertEquals("derby", results.title);
        HomeListFragment list = news(results, 0);
        waitFor(() -> titles(list.adapter).size() == 2);
        assertEquals("Girone H, derby pugliese rinviato per pioggia", titles(list.adapter).get(1));
    }

    @Test
    public void aReloadedArticleKeepsItsGalleryUntilItsRowsChangeAndWithNoUrlOpensNoBrowser() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadArticleActivity.class)
                .putExtra("canale", "").putExtra("adv", "")
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("1001")))
                .putStringArrayListExtra("sec", new ArrayList<>(Arrays.asList("Girone A")))
                .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList("/girone-a/1001-capolista.html")));
        ReadArticleActivity read = Robolectric.buildActivity(ReadArticleActivity.class, open).setup().get();
        ArticleFragment page = (ArticleFragment) read.pagerAdapter.fragments.get(0);
        waitFor(() -> page.article != null);

        // The article is updated: a new photo ahead of the shown one, and no longer a url.
        File data = temp.newFolder();
        File detail = new File(data, "tuttoseried.articles.v1.feeds.example");
        detail.mkdirs();
        String xml = new String(Files.readAllBytes(Paths.get("stubs/data/tuttoseried.articles.v1.feeds.example/id=1001.xml")), StandardCharsets.UTF_8);
        Files.write(new File(detail, "_.xml").toPath(), xml.replace("<media>", "<media><photo><thumb1>{server}/new.png</thumb1></photo>")
                .replace("<url>https://www.calcio-d.example/girone-a/1001-capolista.html</url>", "").getBytes(StandardCharsets.UTF_8));
        FeedServer updated = FeedServer.start(data, 0);
        System.setProperty(tr1.FEED_SERVER, updated.baseUrl());
        page.onRefresh();
        page.getTask().get(10, TimeUnit.SECONDS);
        // Tapped before the reload shows its rows, the photo opens the gallery the rows show.
        for (Item item : page.adapter.items) {
            if (item instanceof ArticleMedia && ((ArticleMedia) item).type == 0) page.onItemClick(null, page.adapter.items.indexOf(item));
        }
        Intent gallery = started();
        MediaTags photo = ((List<MediaTags>) gallery.getSerializableExtra("photos")).get(gallery.getIntExtra("position", -1));
        assertTrue(photo.genre.endsWith("/1001a.png"));

        waitFor(() -> page.listItems.size() == 2);
        shadowOf(read).clickMenuItem(R.id.menu_browser);
        assertNull(started());
        updated.stop();
    }

    @Test
    public void leavingTheSectionsWhileTwoReloadsRunDoesNotCrash() throws Exception {
        ActivityController<TMWAndroid> controller = Robolectric.buildActivity(TMWAndroid.class).setup();
        TMWAndroid home = controller.get();
        waitFor(() -> home.pagerAdapter.getFragment(0) != null);
        SectionsFragment sections = (SectionsFragment) home.pagerAdapter.getFragment(0);
        waitFor(() -> sections.sections != null);
        home.pager.setCurrentItem(0);
        shadowOf(home).clickMenuItem(R.id.menu_reload);
        FragmentLoadTask<?> first = sections.getTask();
        shadowOf(home).clickMenuItem(R.id.menu_reload);
        // The first reload ends after the screen is left; the second is cancelled as it is left.
        first.get(10, TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
