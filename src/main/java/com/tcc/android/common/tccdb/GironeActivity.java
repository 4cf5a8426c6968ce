/*
 * Shows a group's fixtures as one pager tab per match day and links to its standings. onCreate
 * reads the ids, titles, day count, standings flags and current day from the extras. The adapter
 * builds a ScheduleFragment for each day from those fields. The options menu shows a standings
 * entry when either standings bit is set and passes the same values to ClassificaActivity.
 */
package com.tcc.android.common.tccdb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;
import app.league.standings.ScheduleFragment;

import java.util.Locale;

public class GironeActivity extends BaseAdActivity implements ViewPager.OnPageChangeListener {

    public String groupId;
    public String tournamentId;
    public String title = "";
    public String subtitle = "";
    /**
     * Number of match days. It is also the page count, so 0 leaves the pager empty.
     */
    public int totalDays = 0;
    /**
     * Uses the same bits as the "classifica" extra in ClassificaActivity: 1 for standings, 2 for
     * top scorers.
     */
    public int standingsFlags = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        int current = 0;

        // The extras are read without a null check, so this screen must be started with them.
        groupId = getIntent().getExtras().getString("idg");
        tournamentId = getIntent().getExtras().getString("idt");
        title = getIntent().getExtras().getString("title");
        subtitle = getIntent().getExtras().getString("subtitle");
        totalDays = getIntent().getExtras().getInt("totale", 0);
        standingsFlags = getIntent().getExtras().getInt("classifica", 0);
        current = getIntent().getExtras().getInt("attuale", 0);

        com.tcc.android.common.tccdb.GironeActivity.GironePagerAdapter mGironePagerAdapter = new com.tcc.android.common.tccdb.GironeActivity.GironePagerAdapter(
                getSupportFragmentManager());

        // "attuale" is a 1-based day while pages are 0-based, so day 5 opens page 4, and 0 or a
        // negative value opens page 0.
        int currentPage = (current>0) ? current - 1 : 0;

        setupPager(mGironePagerAdapter);

        if (pager!=null) {
            pager.setCurrentItem(currentPage);
        }

        loadBannerAd("fixture", null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            if (subtitle != null && !subtitle.equals("")) {
                getSupportActionBar().setSubtitle(subtitle);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.girone, menu);

        // Show the standings item only when standings or top scorers are available
        MenuItem item = menu.findItem(R.id.menu_standings);
        // Either of the two low bits is enough, since ClassificaActivity builds a tab for each;
        // other bits alone hide the item.
        if ( (standingsFlags & 1)==1 || (standingsFlags & 2)==2) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_standings) {
            // Open the standings
            Intent intent = new Intent(this, ClassificaActivity.class);
            intent.putExtra("idg", groupId);
            intent.putExtra("idt", tournamentId);
            intent.putExtra("title", title);
            intent.putExtra("subtitle", subtitle);
            // Passed on unchanged, so ClassificaActivity shows the same sections this menu tested
            // for.
            intent.putExtra("classifica", standingsFlags);
            startActivity(intent);
        }

        // The base handler still runs after the standings screen is started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    public class GironePagerAdapter extends FragmentPagerAdapter {

        /**
         * Resolved once in the constructor and upper-cased in the default locale.
         */
        public String dayLabel = "";

        public GironePagerAdapter(FragmentManager fm) {
            super(fm);
            dayLabel = getResources().getString(R.string.i18n_tccdb_day).toUpperCase(Locale.getDefault());
        }

        @Override
        public int getCount() {
            return totalDays;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are 0-based, so page 0 is titled with day 1.
            return dayLabel + " " + Integer.toString(position + 1);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {

            androidx.fragment.app.Fragment sectionFragment = new ScheduleFragment();
            Bundle args = new Bundle();
            args.putString("idg", groupId);
            // "g" carries the 1-based day as text, matching the page title; position 2 asks for
            // day 3.
            args.putString("g", Integer.toString(position + 1));
            sectionFragment.setArguments(args);

            return sectionFragment;
        }
    }

}
