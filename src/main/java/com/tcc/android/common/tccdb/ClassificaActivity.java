/*
 * Shows a group's standings and top scorers as pager tabs, chosen by the bit flags in the
 * "classifica" extra. Tab titles live in a TreeMap keyed by section id. On each call the adapter
 * rebuilds the key array to turn a position into a StandingsFragment or a ScorersFragment. Each
 * fragment receives the group and tournament ids from the launching extras, which GironeActivity
 * supplies when it starts this screen.
 */
package com.tcc.android.common.tccdb;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;
import app.league.standings.ScorersFragment;
import app.league.standings.StandingsFragment;

import java.util.TreeMap;

public class ClassificaActivity extends BaseAdActivity {

    /**
     * Read from "idg" and "idt" and passed on to every tab fragment.
     */
    public String groupId;
    public String tournamentId;

    /**
     * Stays empty when there are no extras, which leaves the pager with no pages.
     */
    public TreeMap<Integer, String> sectionTitles = new TreeMap<Integer, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        if (getIntent().getExtras()!=null) {
            groupId = getIntent().getExtras().getString("idg");
            tournamentId = getIntent().getExtras().getString("idt");
            String title = getIntent().getExtras().getString("title");
            String subtitle = getIntent().getExtras().getString("subtitle");
            // For example, 3 gives standings then scorers, 2 gives a single scorers tab at
            // position 0, and 0 gives no tabs.
            int classifica = getIntent().getExtras().getInt("classifica", 0);

            // Bit 1: standings, bit 2: top scorers
            if ( (classifica & 1) == 1 ) {
                sectionTitles.put(1,
                        getResources().getString(R.string.i18n_standings));
            }
            if ( (classifica & 2) == 2 ) {
                sectionTitles.put(2,
                        getResources().getString(R.string.i18n_topscorers));
            }

            setToolbarTitle(title);
            if (subtitle != null && !subtitle.equals("")) {
                // Kept on the inherited subtitle field as well as shown, and only when it is
                // non-empty.
                this.subtitle = subtitle;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setSubtitle(this.subtitle);
                }
            }
        }

        com.tcc.android.common.tccdb.ClassificaActivity.ClassificaPagerAdapter mClassificaPagerAdapter = new com.tcc.android.common.tccdb.ClassificaActivity.ClassificaPagerAdapter(
                getSupportFragmentManager());

        setupPager(mClassificaPagerAdapter);

        // Opens on the first tab, which is standings whenever bit 1 is set.
        if (pager!=null) {
            pager.setCurrentItem(0);
        }

        loadBannerAd("fixture", null);
    }

    public class ClassificaPagerAdapter extends FragmentPagerAdapter {

        public ClassificaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = sectionTitles.values().toArray(
                    new String[sectionTitles.size()]
            )[position].toUpperCase();
            return title;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {

            // Rebuilt in key order on each call, so a position maps to the same section as its
            // title in getPageTitle().
            Integer standingTypes[] = sectionTitles.keySet().toArray(
                    new Integer[sectionTitles.size()]
            );
            Integer standingType = standingTypes[position];

            androidx.fragment.app.Fragment section = null;

            if (standingType==1) {
                section = new StandingsFragment();
            }

            if (standingType==2) {
                section = new ScorersFragment();
            }

            Bundle args = new Bundle();
            // Null when the launching intent had no such extra.
            args.putString("idg", groupId);
            args.putString("idt", tournamentId);
            section.setArguments(args);

            return section;
        }

        @Override
        public int getCount() {
            return sectionTitles.size();
        }

    }

}
