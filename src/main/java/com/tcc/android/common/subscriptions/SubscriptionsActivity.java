/*
 * Shows the notification settings as tabs, one for each notification type switched on in the
 * R.integer.notif bit flags. The section ids 1, 2 and 4 are kept in a TreeMap, so the tabs always
 * appear in that ascending order. The adapter maps each position back to an id to pick the title
 * and the fragment. An "attuale" extra names the section to open first by its id, not by its tab
 * index.
 */
package com.tcc.android.common.subscriptions;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentPagerAdapter;
import app.article.read.ArticleSection;
import app.live.LiveNotificationSettingsFragment;
import app.radio.RadioStartChoiceDialog;

import java.util.TreeMap;

public class SubscriptionsActivity extends BaseAdActivity {

    /**
     * Bit set read from R.integer.notif in onCreate.
     */
    public Integer notifFlags = 0;

    /**
     * Maps section id to tab title, and is the single source for tab count and order.
     */
    public TreeMap<Integer, String> sectionTitles = new TreeMap<Integer, String>();

    public SubscriptionsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        boolean multilive = getResources().getBoolean(R.bool.multilive);
        notifFlags = getResources().getInteger(R.integer.notif);

        // Each notification type is one bit of the notif flags
        if ( (notifFlags & 1) == 1 ) {
            sectionTitles.put(1,
                    getResources().getString(R.string.i18n_notif_articles_name));
        }
        if ( (notifFlags & 2) == 2 ) {
            sectionTitles.put(2,
                    getResources().getString(R.string.i18n_matches));
        }
        if ( (notifFlags & 4) == 4 ) {
            sectionTitles.put(4,
                    getResources().getString(R.string.radio_name));
        }

        int start_position = 0;
        if (getIntent().getExtras()!=null) {
            // A missing extra or "attuale" key gives 0, which matches no section id.
            start_position = getIntent().getExtras().getInt("attuale", 0);
        }

        Integer notifSections[] = sectionTitles.keySet().toArray(
                new Integer[sectionTitles.size()]
        );

        // Converts the section id to a tab position. With notif 6 the ids are [2, 4], so "attuale"
        // 4 selects position 1; an id that is not present leaves position 0.
        int selected_position = 0;
        int i = 0;
        for (int sectionId : notifSections) {
            if (sectionId==start_position) {
                selected_position = i;
            }
            i++;
        }

        pagerAdapter = new SubscriptionsPagerAdapter(
                getSupportFragmentManager());

        setupPagerAt(pagerAdapter, selected_position);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.i18n_prefs_notif));
        }

        loadBannerAd(null, null);

    }

    public class SubscriptionsPagerAdapter extends CachedFragmentPagerAdapter {
        public SubscriptionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return sectionTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Values come out in key order, matching the section that getItem() builds for the same
            // position.
            String title = sectionTitles.values().toArray(
                    new String[sectionTitles.size()]
            )[position].toUpperCase();
            return title;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {

            Integer notifSections[] = sectionTitles.keySet().toArray(
                    new Integer[sectionTitles.size()]
            );
            Integer sectionType = notifSections[position];

            androidx.fragment.app.Fragment section = null;

            // onCreate puts only the keys 1, 2 and 4, and each of them is handled by one of these
            // branches.
            if (sectionType==1) {
                section = new ArticleSection();
            }

            if (sectionType==2) {
                section = new LiveNotificationSettingsFragment();
            }

            if (sectionType==4) {
                section = new RadioStartChoiceDialog();
            }

            // Every section gets an empty arguments bundle.
            Bundle args = new Bundle();
            section.setArguments(args);

            return section;
        }
    }

}
