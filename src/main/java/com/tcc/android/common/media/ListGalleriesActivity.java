/*
 * Shows a tabbed pager made of a photo album page plus optional audio and video pages, switched on
 * by string resources that are read in onCreate. showAudio and showVideo decide the page count and
 * each position's fragment and title: position 0 is photos, position 1 is audio when enabled and
 * video otherwise, and position 2 is video. On each page selection the activity marks only the
 * cached fragment at the selected position as loaded. The adapter also keeps its own map of live
 * pages for getFragment.
 */
package com.tcc.android.common.media;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentStatePagerAdapter;
import app.ads.base.RefreshListFragment;
import app.gallery.MediaListFragment;
import app.gallery.PhotoGalleryFragment;
import app.gallery.VideoListFragment;

public class ListGalleriesActivity extends BaseAdActivity implements ViewPager.OnPageChangeListener {

    public boolean showVideo = false;
    public boolean showAudio = false;
    public GalleriesPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        String has_video = getResources().getString(R.string.video);
        // Any resource text other than exactly "false" turns the tab on; for example "False" still
        // enables it.
        showVideo = !has_video.equals("false");

        String has_audio = getResources().getString(R.string.media_audio_tags);
        showAudio = !has_audio.equals("false");

        pagerAdapter = new GalleriesPagerAdapter(getSupportFragmentManager());
        setupPagerAt(pagerAdapter, 0);
        // Uses the inherited pager, which setupPagerAt is expected to have set, since it is
        // dereferenced here without a check.
        pager.addOnPageChangeListener(this);

        loadBannerAd("media", null);

        String title = getResources().getString(R.string.photos);
        // For example, a title "Photos" gives " (Photos)" and the tracked path "/media/album-list/
        // (Photos)"; a blank title is appended as it is.
        String suffix = (title).trim().length() > 0 ? " (" + (title).trim() + ")" : title;
        tr1.trackScreen(getApplication(), "/media/album-list/" + suffix);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.i18n_photos_video));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Walks the fragments array inherited from the base adapter, not pages; every cached entry
        // must be a RefreshListFragment for these casts.
        SparseArray<Fragment> fragments = pagerAdapter.fragments;

        for (int i = 0; i < fragments.size(); i++) {
            int pagePosition = fragments.keyAt(i);
            if (pagePosition == position) {
                ((RefreshListFragment) fragments.get(pagePosition)).loaded = true;
            } else {
                ((RefreshListFragment) fragments.get(pagePosition)).loaded = false;
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public class GalleriesPagerAdapter extends CachedFragmentStatePagerAdapter {

        /**
         * Pages currently instantiated, keyed by position: added in instantiateItem() and removed in destroyItem(), so
         * getFragment returns only live pages.
         */
        public SparseArray<Fragment> pages = new SparseArray<>();

        public GalleriesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Answering POSITION_NONE makes notifyDataSetChanged() recreate every page instead of
            // reusing it.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment item = (Fragment) super.instantiateItem(container, position);
            pages.put(position, item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getFragment(int position) {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // The positions follow the same rule as getItem(), so each tab's title matches its
            // fragment; any other position gives an empty title.
            if (position == 0) title = getResources().getString(R.string.i18n_album);
            if (position == 1) {
                if (showAudio) title = getResources().getString(R.string.i18n_audio);
                else title = getResources().getString(R.string.i18n_video);
            }
            if (position == 2) title = getResources().getString(R.string.i18n_video);
            // Upper-cased using the default locale.
            return title.toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Returns null for any position above 2; getCount() keeps the pager below that.
            if (position == 0) {
                fragment = new PhotoGalleryFragment();
            }
            if (position == 1) {
                if (showAudio) fragment = new MediaListFragment();
                else fragment = new VideoListFragment();
            }
            if (position == 2) fragment = new VideoListFragment();

            return fragment;
        }

        @Override
        public int getCount() {
            // Photos always count: for example, showAudio true and showVideo false give 2 pages,
            // photos and audio, and both true give 3, with video at position 2.
            int size = 1;
            if (showAudio) size++;
            if (showVideo) size++;
            return size;
        }
    }
}
