/*
 * Walks through the media galleries screen, where ListGalleriesActivity shows three tabs and each
 * tap must start the right screen with the right extras. An album goes from the list to
 * GridGalleryActivity carrying its MediaDetail, then on to PhotoGalleryActivity with the full
 * photo list and the tapped photo selected. A video row starts VideoActivity, and an audio row
 * fires an ACTION_VIEW on the file. The last test holds AsyncTask work in a list, so each page
 * load can be released step by step and the adapter's change notifications checked in between.
 */
package com.tcc.android.common.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tcc.android.common.video.VideoActivity;
import com.tcc.android.tuttoseried.R;
import app.ads.base.PagedListFragment;
import app.media.feed.model.MediaDetail;
import app.media.feed.model.MediaTags;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class GalleriesTest {
    @Rule public final Feeds feeds = new Feeds();
    private ListGalleriesActivity screen;

    @Before
    public void openGalleries() throws Exception {
        // Each test gets a fresh activity and selects its own tab.
        screen = Robolectric.buildActivity(ListGalleriesActivity.class, new Intent()).setup().get();
    }

    /** Shows the tab and waits for its list to lay out a tappable row (not the loading row) at position row. */
    private RecyclerView shown(int tab, int row) throws Exception {
        screen.pager.setCurrentItem(tab);
        // The tab's fragment is created asynchronously, so its view is only looked up once the
        // adapter returns it.
        Feeds.waitFor(() -> screen.pagerAdapter.getFragment(tab) != null);
        RecyclerView list = screen.pagerAdapter.getFragment(tab).getView().findViewById(R.id.recycler_view);
        Feeds.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null
                && list.findViewHolderForAdapterPosition(row).itemView.hasOnClickListeners());
        return list;
    }

    private Intent tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void albumTapOpensItsGridAndTheViewerOpensOnTheTappedPhoto() throws Exception {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("ALBUM|AUDIO|VIDEO", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());

        RecyclerView albums = shown(0, 1);
        // the two served albums, once the empty next page has ended the paging
        Feeds.waitFor(() -> albums.getAdapter().getItemCount() == 2);
        assertEquals("Allenamento a porte aperte", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.titolo)).getText().toString());
        // Row 0 is the first album, and its MediaDetail with id "101" travels in the
        // gallery_container extra.
        Intent album = tap(albums, 0);
        assertEquals(GridGalleryActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("101", ((MediaDetail) album.getSerializableExtra("gallery_container")).id);

        GridGalleryActivity grid = Robolectric.buildActivity(GridGalleryActivity.class, album).setup().get();
        GridView photos = grid.findViewById(R.id.gridView);
        Feeds.waitFor(() -> photos.getCount() == 3);
        // Position 1 with id 1 taps the second of the three photos, and the viewer must open on
        // that same index.
        photos.performItemClick(null, 1, 1);
        Intent open = shadowOf(grid).getNextStartedActivity();
        // The whole grid's photo list is passed on, not only the tapped photo.
        assertEquals(3, ((ArrayList<?>) open.getSerializableExtra("photos")).size());

        Gallery viewer = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get().findViewById(R.id.gallery);
        assertEquals(1, viewer.getSelectedItemPosition());
        assertTrue(((MediaTags) viewer.getSelectedItem()).imageUrl.endsWith("/img/1002l.png"));
    }

    @Test
    public void videoTapOpensTheVideoScreenAndAudioTapPlaysTheAudio() throws Exception {
        Intent video = tap(shown(2, 0), 0);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://video.tuttoseried.example/401.mp4", video.getStringExtra("url_video"));

        // Audio is tapped at row 1, once that row has a click listener.
        Intent audio = tap(shown(1, 1), 1);
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals("https://audio.tuttoseried.example/202.mp3", audio.getDataString());
    }

    @Test
    public void laterVideoAndAudioPagesTellTheListOfEachRowTheyAdd() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Background work is collected in held instead of being run, so the test decides when each
        // page load goes ahead.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        screen.pager.setCurrentItem(2);
        // Idling lets the pager attach fragments, including the two tabs looped over below.
        shadowOf(Looper.getMainLooper()).idle();
        // tab and its rows: videos 2 + 2 served, audio 2 + 1 + 2
        for (int[] tabRows : new int[][] {{2, 4}, {1, 5}}) {
            PagedListFragment<?> page = (PagedListFragment<?>) screen.pagerAdapter.getFragment(tabRows[0]);
            RecyclerView list = page.getView().findViewById(R.id.recycler_view);
            // reload restarts the list from its first page.
            page.reload();
            // the first page replaces the adapter; each later page adds to it
            Feeds.runUntil(held, () -> list.getAdapter().getItemCount() > 1);
            // The notification check runs once the first page has replaced the adapter and before
            // any later page is added.
            Feeds.checkRowsTold(list.getAdapter());
            // Passing a condition that is never met lets runUntil go on through the held tasks
            // instead of stopping at a row count.
            Feeds.runUntil(held, () -> false);
            // as a scroll to the end does
            page.loadMore();
            Feeds.runUntil(held, () -> false);
            // Videos give 2 + 2 = 4 rows and audio gives 2 + 1 + 2 = 5, matching the second number
            // in each pair.
            assertEquals(tabRows[1], list.getAdapter().getItemCount());
        }
    }
}
