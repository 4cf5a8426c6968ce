/*
 * Shows one live page in a single-page pager whose LiveFragment is built for the id in liveId.
 * onCreate takes the id and toolbar title from the "idlive" and "title" extras, and onNewIntent
 * replaces both from a newer intent. After a new intent the adapter is notified, and because
 * getItemPosition always answers POSITION_NONE the pager rebuilds the page with the new id.
 * updateShareLink loads a banner for a given page and url.
 */
package com.tcc.android.common.live;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentStatePagerAdapter;
import app.live.LiveFragment;

public class LiveActivity extends BaseAdActivity {


    public String liveId;
    public LivePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), isPremium());
        setupPager(pagerAdapter);

        String title = "";
        // On a fresh instance liveId is still null, so the extras are read here; without extras
        // the title stays empty and liveId stays null.
        if (liveId == null) {

            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                liveId = extra.getString("idlive");
                title = extra.getString("title");
            }
        }

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    @Override
    public void onNewIntent(Intent intent) {
        String title = "";
        Bundle extras = intent.getExtras();
        // An intent without extras changes neither the id, the title nor the page.
        if (extras != null) {

            liveId = extras.getString("idlive");
            title = extras.getString("title");

            if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);

            // notify the pager adapter that its data changed
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /** Loads the page's banner for the match link (the mobile page of the match). */
    public void updateShareLink(String page, String url) {
        loadBannerAd(page, url);
    }

    public class LivePagerAdapter extends CachedFragmentStatePagerAdapter {

        /**
         * Receives isPremium() and is passed to the page as "banner".
         */
        public boolean banner = false;

        public LivePagerAdapter(FragmentManager fm, boolean banner) {
            super(fm);
            this.banner = banner;
        }

        @Override
        public int getItemPosition(Object object) {
            // Answering POSITION_NONE for every page makes notifyDataSetChanged() discard the page
            // and call getItem() again, which is how a new liveId reaches the fragment.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();

            // Reads liveId when the page is built, so the fragment gets the latest id, or null if
            // none was given.
            bundle.putSerializable("idlive", liveId);
            bundle.putBoolean("banner", banner);

            LiveFragment fr = new LiveFragment();
            fr.setArguments(bundle);

            return fr;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

}
