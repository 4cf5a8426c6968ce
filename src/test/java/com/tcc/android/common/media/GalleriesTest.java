package com.tcc.android.common.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.PhotoGalleryFragment;
import app.media.feed.model.MediaDetail;
import app.media.feed.model.MediaTags;
import com.squareup.picasso.PicassoProvider;
import com.tcc.android.tuttoseried.R;
import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class GalleriesTest {
    private FeedServer feeds;

    @Before
    public void startFeeds() throws Exception {
        feeds = FeedServer.start(new File("stubs/data"), 0);
        System.setProperty(tr1.FEED_SERVER, feeds.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopFeeds() {
        System.clearProperty(tr1.FEED_SERVER);
        feeds.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void albumsTabListsTheServedAlbums() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoGalleryFragment albums = new PhotoGalleryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, albums).commitNow();
        await(() -> albums.photoAdapter.getItemCount() == 2);

        RecyclerView list = albums.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.titolo);
        assertEquals("Allenamento a porte aperte", title.getText().toString());
    }

    @Test
    public void albumGridHoldsItsPhotosAndTheViewerOpensOnTheTappedOne() throws Exception {
        MediaDetail album = new MediaDetail();
        album.name = "101";
        album.prefix = "Trapani - Siracusa ";
        album.suffix = "Girone I, 24a giornata";
        GridGalleryActivity screen = Robolectric.buildActivity(GridGalleryActivity.class,
                new Intent().putExtra("gallery_container", album)).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        await(() -> grid.getCount() == 3);
        assertEquals(3, grid.getCount());

        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, ((ArrayList<?>) open.getSerializableExtra("photos")).size());

        PhotoGalleryActivity viewer = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get();
        Gallery photos = viewer.findViewById(R.id.gallery);
        assertEquals(1, photos.getSelectedItemPosition());
        assertTrue(((MediaTags) photos.getSelectedItem()).genre.endsWith("/img/1002l.png"));
    }
}
