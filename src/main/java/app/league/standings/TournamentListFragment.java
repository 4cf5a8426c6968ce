/*
 * Shows a paged list in one of two modes, chosen by the "idt" argument. When it is empty, the list
 * shows channels under subtitle headers, one page at a time; otherwise it shows one set of
 * fixtures grouped by group and round. loadPage starts a LoadTask, which fetches channels in the
 * background through TournamentsLoader and, on success, passes them to addChannels to be flattened
 * into row items. currentPage and lastGroupName carry state from one page to the next, and page 0
 * resets both the header tracking and the adapter. The options menu reads the adapter's selections
 * and preferences, and a broadcast receiver registered between onResume and onPause redraws rows
 * and the menu.
 */
package app.league.standings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.PagedListFragment;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.match.row.CategoryItem;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.soccer.feed.xml.TournamentsLoader;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Group;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TournamentListFragment extends PagedListFragment<List<Channel>> {

    /**
     * Created empty in onActivityCreated or replaced by addChannels for page 0. It outlives a
     * recreated view, because onActivityCreated reuses it and rebinds its context.
     */
    public CalendarTournamentAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Last header text emitted, kept across pages so that a group continuing onto the next page
     * does not get its header again. loadPage clears it for start index 0.
     */
    public String lastGroupName = "";

    /**
     * Start index of the last page that loaded successfully. loadMore asks for currentPage + 20,
     * so after page 0 the next requests are 20, then 40.
     */
    public int currentPage = 0;

    /**
     * One fetch of a single page. page is the start index passed to the loader, and refresh clears
     * the existing rows before loading.
     */
    public class LoadTask extends FragmentLoadTask<List<Channel>> {

        public final int page;
        public final boolean refresh;

        public LoadTask(Fragment fragment, int page, boolean refresh) {
            super(fragment);
            this.page = page;
            this.refresh = refresh;
        }

        /**
         * Any Throwable, whether from resources or from the loader, ends as a null result, which
         * onPostExecute treats as a connection error.
         */
        @Override public List<Channel> doInBackground(String... args) {
            List<Channel> channels = null;
            try {
                String tag = getResources().getString(R.string.tornei_naz);
                String app_id = getResources().getString(R.string.tornei_idc);
                String app_ido = getResources().getString(R.string.idteam);

                // An empty id builds the paged loader from tag, ids and start index; any other id
                // builds the loader that takes only the id, and page is then unused here.
                TournamentsLoader loader = getTeamId().equals("") ?
                        new TournamentsLoader(this, url, tag, app_id, app_ido, page) :
                        new TournamentsLoader(this, url, getTeamId());
                channels = loader.fetchTournaments();
            } catch (Throwable e) {
                // Ignore: null list
            }
            return channels;
        }

        /**
         * A first non-refresh load at page 0 sets no pending text here. Only refreshes and later
         * pages stop the swipe spinner and show the loading row.
         */
        @Override public void onPreExecute() {
            running = true;

            if (refresh) {
                adapter.clearItems();
            }

            if (refresh || page > 0) {
                RefreshListFragment fragment = (RefreshListFragment) getFragment();
                if (fragment != null) {
                    fragment.setRefreshing(false);
                }
                adapter.setPendingText(getResources().getString(R.string.i18n_loading));
            }
        }

        @Override public void onPostExecute(List<Channel> channelList) {
            super.onPostExecute(channelList);

            // The placeholder is removed only on success. On failure it stays with error text, and
            // when detached it is left as it is; either way currentPage does not advance.
            if (hasActivity() && channelList != null) {
                adapter.removePendingItem();
                // addChannels runs before currentPage is updated, and it reads page to decide
                // between replacing and appending rows.
                addChannels(page, channelList);
                currentPage = page;
            } else if (hasActivity()) {
                adapter.updatePendingText(getResources().getString(R.string.error_connection));
            }
        }
    }

    /**
     * Flattens channels into rows. With an empty id, each channel follows a DatedItem whenever its
     * subtitle differs from the previous one: subtitles A, A, B give header A, channel, channel,
     * header B, channel. Otherwise each group gets a CategoryItem when its name changes, and each
     * fixture is rewritten in place before it is added.
     */
    private void addChannels(int page, List<Channel> channels) {

        List<Item> items = new ArrayList<>();
        String phase;
        String tmp_phase = "";
        for (Channel channel: channels) {
            if (getTeamId().equals("")) {
                if (!lastGroupName.equals(channel.subtitle)) {
                    items.add(new DatedItem(lastGroupName = channel.subtitle));
                }
                items.add(channel);
            }
            else {
                for (Group group: channel.groups) {
                    if (!lastGroupName.equals(group.groupName)) {
                        lastGroupName = group.groupName;
                        items.add(new CategoryItem(lastGroupName));
                    }
                    // Cleared for each group, so the first round of every group gets its own round
                    // header, even when the previous group ended on the same round.
                    tmp_phase = "";
                    for (Fixture fixture: group.matches) {
                        // phase stays empty unless this fixture starts a new round, so only the
                        // first fixture of a round carries the round text in its label.
                        phase = "";
                        if ((fixture.round) != null && (!tmp_phase.equals(fixture.round))) {
                            tmp_phase = fixture.round;
                            // Numeric rounds are shown as "Fase <n>"
                            try {
                                Integer.parseInt(tmp_phase);
                                phase = "Fase " + tmp_phase;
                            } catch(Exception e) {
                                phase = tmp_phase;
                            }
                            items.add(new DatedItem(phase));
                        }
                        final String unico = "unico";
                        if (fixture.time.equals(unico)) {
                            fixture.setTime("");
                        }
                        else {
                            fixture.setVenue(fixture.venue);
                            if (phase.length() > 0) phase = " - " + phase;
                            // Example: venue "North", round "2" starting here, group "A" gives
                            // "NORTH - FASE 2 - A". The next fixture in that round gives "NORTH -
                            // A".
                            fixture.setTime((fixture.venue + phase+" - "+ lastGroupName).toUpperCase(Locale.getDefault()));
                        }
                        items.add(fixture);
                    }
                }
            }
        }

        // Page 0 or a missing adapter replaces the whole list. Later pages first drop the pending
        // row, so that the insert position is just after the real items, then append there.
        if (adapter == null || page == 0) {

            adapter = new CalendarTournamentAdapter(getActivity(), items, getTeamId());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.removePendingItem();
            int position = adapter.getItemCount();
            adapter.items.addAll(position, items);
            adapter.notifyItemRangeInserted(position, items.size());
        }
    }

    /**
     * Every mode check compares this value with "", so the result decides the loader, the row
     * layout, the scroll listener and the remove item.
     */
    public final String getTeamId() {
        return getArguments().getString("idt");
    }

    /**
     * Ignored while a task runs, so repeated scroll events cannot queue duplicate requests for the
     * same page.
     */
    @Override public void loadMore() {
        if (!isTaskRunning()) {
            loadPage(currentPage + 20, false);
        }
    }

    /**
     * The running task is cancelled before the new one is registered with setTask, which
     * isTaskRunning and getTask then report.
     */
    @Override public void loadPage(int startIndex, boolean refresh) {
        // Cancel running task before start another
        if (getTask() != null) {
            getTask().cancel(true);
        }
        // Reset items info
        if (startIndex == 0) {
            lastGroupName = "";
        }

        LoadTask task = new LoadTask(this, startIndex, refresh);
        setTask(task);
        task.execute();
    }

    /**
     * menu_remove is made visible only when the id is blank after trimming; otherwise it keeps the
     * menu resource's default.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.tornei, menu);
        MenuItem item = menu.findItem(R.id.menu_remove);

        if (item != null) {
            if (getTeamId().trim().length() == 0)
            item.setVisible(true);
        }

        ///////////////// notifiche ////////////////

        int notif = getResources().getInteger(R.integer.notif);

        boolean noads = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();

        item = menu.findItem(R.id.menu_notif);
        if (item != null) {
            // Visibility follows the multilive flag only when notif is positive and the app's
            // notifications are enabled. Otherwise the menu resource's default applies.
            if (noads && (notif > 0)) {
                item.setVisible(getResources().getBoolean(R.bool.multilive));
            }
        }

        ///////////////// end notifiche ////////////////

        ///////////////// calendar ////////////////

        item = menu.findItem(R.id.menu_calendar);
        // The calendar item shows only while the adapter has calendar selections. Before the
        // adapter exists, the resource default stays.
        if (item != null) {
            if (adapter != null) {
                item.setVisible(adapter.calendarSelected.size() > 0);
            }
        }

        ///////////////// end calendar ////////////////

        ///////////////// help ////////////////
        item = menu.findItem(R.id.menu_help);
        // Once help has been tapped, which sets the preference in onOptionsItemSelected, the help
        // item moves to the overflow; before that it shows as an action when there is room.
        if (item != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            final String pref_sync = "tccPreferenceUpdateSync";

            Boolean aggiorna = prefs.getBoolean(pref_sync, false);
            item.setShowAsAction(aggiorna ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        ///////////////// end help ////////////////
    }

    /**
     * The item animator is removed, and the scroll listener is added only in the mode whose loader
     * takes a start index.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.default_list_fragment, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);

        if (getTeamId().equals("")) {
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager));
        }
        loaded = true;
        return view;
    }

    /**
     * Each id is tested on its own; the method always returns false after passing the item to
     * super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Clears the stored "tccPreferenceTornei" value, reloads the list and shows a Snackbar on
        // the pager view when the activity is present.
        if (item.getItemId() == R.id.menu_remove) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = prefs.edit();
            final String pref_tornei = "tccPreferenceTornei";
            editor.putString(pref_tornei, "");
            editor.apply();

            reload();

            Activity act = getActivity();
            if (act != null) {
                Snackbar sb = Snackbar.make(act.findViewById(R.id.pager), act.getResources().getString(R.string.i18n_pre_next_update), Snackbar.LENGTH_LONG);
                sb.show();
            }
        }
        // Builds a view intent for the calendar's "time/<now in millis>" URI. It is started only
        // if some activity resolves it; otherwise the tap does nothing.
        if (item.getItemId() == R.id.menu_calendar) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(new Date());
            long time = cal.getTime().getTime();
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            builder.appendPath(Long.toString(time));
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            boolean calendarok = false;
            if (getActivity() != null) {
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> resolveInfos =
                        packageManager.queryIntentActivities(intent, 0);
                if (resolveInfos.size() > 0) calendarok = true;
            }
            if (calendarok) {
                startActivity(intent);
            }
        }
        // Sets the preference that demotes the help item the next time the menu is built, then
        // opens the help URL at its "#calendar" anchor.
        if (item.getItemId() == R.id.menu_help) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = prefs.edit();
            final String pref_sync = "tccPreferenceUpdateSync";
            editor.putBoolean(pref_sync, true);
            editor.apply();
            Uri webPage = Uri.parse(getString(R.string.url_help)+"#calendar");
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webPage);
            startActivity(webIntent);
        }
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * Reads position, action and type from the broadcast extras. Action 3 with type 2 shows a
     * toast, and every broadcast redraws that row and rebuilds the menu so the calendar item's
     * visibility follows the new selection state.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getExtras().getInt("position");
            int action = intent.getExtras().getInt("action");
            int type = intent.getExtras().getInt("type");
            // calendar
            if (action == 3 && type == 2) {
                Toast.makeText(context, getContext().getResources().getString(R.string.error_calendar), Toast.LENGTH_SHORT).show();
            }
            // end calendar
            adapter.notifyItemChanged(position);
            if (getActivity() != null) getActivity().invalidateOptionsMenu();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Paired with the registration in onResume, so the receiver is attached only while the
            // fragment is resumed.
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    @Override public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            getActivity().registerReceiver(refreshReceiver,
                    new IntentFilter("SyncBroadCast"));
        }

        // Redraws all rows and rebuilds the menu on return, since selections may have changed
        // while the receiver was unregistered.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (getActivity() != null) getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The first time, an empty adapter is attached and reload is called; later, the kept adapter
     * gets the new activity as its context and is attached to the new RecyclerView.
     */
    @Override public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        setupSwipeRefresh(true);

        if (adapter == null) {
            adapter = new CalendarTournamentAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            reload();
        } else {
            adapter.context = getActivity();
            recyclerView.setAdapter(adapter);
        }
    }
}
