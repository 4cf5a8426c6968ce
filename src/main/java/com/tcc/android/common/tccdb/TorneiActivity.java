/*
 * Shows tournament fixtures in three pager tabs (previous, current and next) and opens on the
 * middle one. The tournament id comes from "idt", and is empty when not given. onCreate sets up
 * the pager and titles, then passes a screen path to tr1.trackScreen, with the id appended when it
 * is not blank. The notification menu item opens SubscriptionsActivity on its matches section.
 * Calendar permission results for request code 1 are passed to permissionCallback.
 */
package com.tcc.android.common.tccdb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseAdActivity;
import app.ads.base.CachedFragmentStatePagerAdapter;
import app.league.standings.CalendarTournamentAdapter;
import app.league.standings.TournamentListFragment;
import app.league.standings.TournamentsFragment;

public class TorneiActivity extends BaseAdActivity {

    public com.tcc.android.common.tccdb.TorneiActivity.TorneiPagerAdapter pagerAdapter;
    /**
     * Defaults to an empty string rather than null, so onCreate can trim it even without extras.
     */
    public String tournamentId = "";

    /**
     * Null unless it is assigned, in which case a permission result is dropped.
     */
    public com.tcc.android.common.tccdb.TorneiActivity.PermissionCallback permissionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_conteiner);
        setupToolbar(savedInstanceState, false, true);

        pagerAdapter = new com.tcc.android.common.tccdb.TorneiActivity.TorneiPagerAdapter(getSupportFragmentManager());

        // Position 1 is the middle tab, the current fixtures.
        setupPagerAt(pagerAdapter, 1);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.i18n_fixtures_live));
        }

        loadBannerAd("fixture", null);

        // The title and subtitle from the extras replace the default title set above.
        if (getIntent().getExtras()!=null) {
            tournamentId = getIntent().getExtras().getString("idt", "");
            getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));
            getSupportActionBar().setSubtitle(getIntent().getExtras().getString("subtitle"));
        }

        // With idt "42" the tracked path is "/championship-list/ (42)"; with a blank id it ends at
        // the slash.
        String tournament = (tournamentId.trim().length()>0) ? " (" + tournamentId.trim() + ")" : "";
        tr1.trackScreen(
                getApplication(),
                "/championship-list/" + tournament
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_notif) {
            // Open the notification settings on the matches tab
            Intent intent = new Intent(this, SubscriptionsActivity.class);
            // 2 is the matches section id in SubscriptionsActivity, not a tab index, so that
            // screen opens on the matches tab when bit 2 is on.
            intent.putExtra("attuale", 2);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    public class TorneiPagerAdapter extends CachedFragmentStatePagerAdapter {

        public TorneiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";

            if (position==0) {
                title = getResources().getString(R.string.i18n_previous);
            }

            if (position==1) {
                title = getResources().getString(R.string.i18n_fixture);
            }

            if (position==2) {
                title = getResources().getString(R.string.i18n_next);
            }

            // Upper-cased in the default locale.
            return title.toUpperCase();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {

            androidx.fragment.app.Fragment section = null;

            if (position==0) {
                section = new TournamentsFragment();
                Bundle args = new Bundle();
                // Position 0 passes "p" "2" and position 2 passes "1". Keep this pairing in step
                // with the titles in getPageTitle().
                args.putString("p", "2");
                args.putString("idt", tournamentId);
                section.setArguments(args);
            }
            if (position==1) {
                section = new TournamentListFragment();
                Bundle args = new Bundle();
                args.putString("idt", tournamentId);
                section.setArguments(args);
            }
            if (position==2) {
                section = new TournamentsFragment();
                Bundle args = new Bundle();
                args.putString("p", "1");
                args.putString("idt", tournamentId);
                section.setArguments(args);
            }

            return section;
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getPageTitle() and getItem(). Any other position gets an empty
            // title and a null fragment.
            return 3;
        }

    }

    // Runtime calendar permission

    public interface PermissionCallback
    {
        /**
         * Must be implemented by a CalendarTournamentAdapter, because onRequestPermissionsResult
         * casts the callback to that type.
         */
        void onCalendarPermissionResult(boolean result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Request code 1 is handled here and returns without calling the superclass; any other
            // code falls through to it.
            case 1:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denial and a cancelled request both report false; only a first result of
                    // PERMISSION_GRANTED reports true.
                    if (permissionCallback!=null) {
                        ((CalendarTournamentAdapter) permissionCallback).onCalendarPermissionResult(true);
                    }
                } else {
                    if (permissionCallback!=null) {
                        ((CalendarTournamentAdapter) permissionCallback).onCalendarPermissionResult(false);
                    }
                }
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }
}
