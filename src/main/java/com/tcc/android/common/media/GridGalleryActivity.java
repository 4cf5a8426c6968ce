/*
 * Shows one gallery, a MediaDetail passed as the "gallery_container" extra, in a single-page pager
 * whose only page is a GalleryFragment. Once the pager is set up it loads a "media" banner with no
 * url, passes the album path to tr1.trackScreen and uses the gallery's prefix as the toolbar title
 * and a non-empty suffix as the subtitle. Both the activity and the page obtain the gallery
 * through getGallery, which reads the intent on each call.
 */
package com.tcc.android.common.media;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentPagerAdapter;
import app.gallery.GalleryFragment;
import app.media.feed.model.MediaDetail;

public class GridGalleryActivity extends BaseAdActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        setupPager(pagerAdapter);

        // pager is inherited; the check skips moving to the first page when it is unset.
        if (pager != null) {
            pager.setCurrentItem(0);
        }

        loadBannerAd("media", null);

        MediaDetail gallery = GridGalleryActivity.getGallery(this);
        if (gallery != null) {
            // For example id "101" and prefix "Final" give "/media/album/101 (Final)".
            tr1.trackScreen(getApplication(), "/media/album/" + gallery.id + " (" + gallery.prefix + ")");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(gallery.prefix);
                // suffix must be non-null here; an empty suffix leaves the subtitle unchanged.
                if (gallery.suffix.length() > 0) {
                    getSupportActionBar().setSubtitle(gallery.suffix);
                }
            }

        }

    }

    public class GalleryPagerAdapter extends CachedFragmentPagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Only position 0 builds a fragment; getCount() returning 1 keeps other positions from being
            // requested.
            switch (position) {
                case 0:
                    fragment = new GalleryFragment();
                    Bundle bundle = new Bundle();
                    // Passes the intent's gallery on under the same key the fragment's arguments
                    // use.
                    bundle.putSerializable("gallery_container", getGallery(GridGalleryActivity.this));
                    fragment.setArguments(bundle);
                    break;
            }

            // Any position other than 0 returns null.
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    /**
     * Fails if the intent has no extras; returns null when the key is absent, and the caller in
     * onCreate() then skips tracking and titles.
     */
    public static MediaDetail getGallery(GridGalleryActivity activity) {
        return (MediaDetail) activity.getIntent().getExtras().getSerializable("gallery_container");
    }
}
