/*
 * Exercises the radio programme screen, which is opened with the extras a schedule row passes. Its
 * pager holds a description page and, when the podcast extra is nonzero, a podcast archive page,
 * which the screen opens on. The Feeds rule serves the feeds and ShadowXml lets the app parse
 * them. page() drains the main looper until a page's adapter has rows, so each test can check the
 * header, loading and empty rows, and paging as the served data fills them in.
 */
package com.tcc.android.common.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.match.row.TextItem;
import app.radio.RadioArchiveFragment;
import com.tcc.android.tuttoseried.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ProgrammaActivityTest {
    @Rule public final Feeds feeds = new Feeds();

    /**
     * Builds the extras the activity reads and takes it through create, start and resume; podcast
     * goes in as an int extra (4 in the podcast tests, 0 for none), and thumb points the programme
     * image at the served files.
     */
    static ProgrammaActivity open(String ida, int podcast, String thumb) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgrammaActivity.class)
                .putExtra("ida", ida).putExtra("title", "Calcio e dintorni").putExtra("description", "Ospiti in studio")
                .putExtra("long_description", "<p>Allenatori</p>").putExtra("thumb", thumb).putExtra("podcast", podcast);
        return Robolectric.buildActivity(ProgrammaActivity.class, intent).setup().get();
    }

    static RadioArchiveFragment page(ProgrammaActivity programme, int position) throws Exception {
        // FragmentPagerAdapter tags each page it adds as "android:switcher:" + pager id + ":" +
        // position, so the page must already be attached; otherwise this is null and the loop
        // below throws.
        RadioArchiveFragment page = (RadioArchiveFragment) programme.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        // Up to 200 × 50 ms, about 10 s, of draining the main looper until the page has a row; the
        // page is returned even if it is still empty.
        for (int i = 0; i < 200 && page.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void programmeWithPodcastsOpensOnTheServedPodcastsAndOtherwiseOnItsDescription() throws Exception {
        ProgrammaActivity programme = open("311", 4, feeds.baseUrl() + "/img/311.png");
        assertEquals("Calcio e dintorni", programme.getSupportActionBar().getTitle());
        assertEquals(2, programme.pager.getAdapter().getCount());
        // With a nonzero podcast extra there are two pages, and the screen starts on the second
        // one, the podcasts.
        assertEquals(1, programme.pager.getCurrentItem());
        RadioArchiveFragment podcasts = page(programme, 1);
        // the served podcasts, once the loading row has given way to them
        Feeds.waitFor(() -> podcasts.adapter.getItemCount() > 2);
        // The archive asks for the programme's podcasts from offset 0, its first page.
        assertTrue(feeds.requests().toString().contains("&ida=311&start=0"));

        programme = open("310", 0, feeds.baseUrl() + "/img/310.png");
        assertEquals(1, programme.pager.getAdapter().getCount());
        assertEquals(0, programme.pager.getCurrentItem());
        // Without podcasts the single page holds just one row.
        assertEquals(1, page(programme, 0).adapter.getItemCount());
    }

    @Test
    public void programmeWithAnEmptyPodcastFeedSaysSoBelowItsHeader() throws Exception {
        RadioArchiveFragment podcasts = page(open("312", 4, feeds.baseUrl() + "/img/312.png"), 1);
        // Two rows: the header, then one text row saying the result is empty.
        Feeds.waitFor(() -> podcasts.adapter.getItemCount() == 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.i18n_empty_result),
                ((TextItem) podcasts.adapter.getItem(1)).text);
    }

    @Test
    public void aLaterPodcastPageTellsTheListOfEachRowItAdds() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask is queued on held instead of running, so the test decides when each load
        // finishes and checkRowsTold sees each change as it is told.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        RadioArchiveFragment podcasts = page(open("311", 4, feeds.baseUrl() + "/img/311.png"), 1);
        Feeds.runUntil(held, () -> podcasts.adapter.getItemCount() > 1);
        // Attached once the first rows are in, so from here every insert or removal the adapter
        // reports must match its new count.
        Feeds.checkRowsTold(podcasts.adapter);
        // With a condition that never holds, runUntil stops only once held is empty, so all
        // pending loads finish.
        Feeds.runUntil(held, () -> false);
        // as a scroll to the end does
        podcasts.loadMore();
        Feeds.runUntil(held, () -> false);
        // the header, then 2 + 1 + 2 served
        assertEquals(6, podcasts.adapter.getItemCount());
    }

    @Test
    public void podcastServedWithoutADateShowsItsLength() throws Exception {
        RadioArchiveFragment podcasts = page(open("313", 4, feeds.baseUrl() + "/img/313.png"), 1);
        Feeds.waitFor(() -> podcasts.recyclerView.findViewHolderForAdapterPosition(1) != null);
        TextView data = podcasts.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.data);
        // Position 1 is the first podcast after the header; with no date served, the field holds
        // only the length in parentheses.
        assertEquals(" (5m)", data.getText().toString());
    }
}
