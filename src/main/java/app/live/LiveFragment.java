/*
 * Shows one match's live commentary or its line-ups in a RecyclerView, and the options menu
 * switches between the two. loadData cancels any running LiveDataTask and starts a new one. That
 * task loads MatchData in the background, stores it in liveResponse, takes screenName from the
 * first header's url, and calls loadLiveData, which builds a fresh adapter for viewMode 1
 * (commentary) or 2 (line-ups). The fragment instance keeps viewMode, liveResponse and both
 * adapters, so when the activity is recreated onActivityCreated reattaches an adapter instead of
 * fetching again. recyclerView is created in onCreateView, which runs before onActivityCreated and
 * any loadLiveData call.
 */
package app.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.live.LiveActivity;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseAdActivity;
import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import ads.banner.AdConfig;
import app.live.model.AdItem;
import app.live.model.LiveEvent;
import app.live.model.LiveEventItem;
import app.live.model.LiveLineupHeader;
import app.live.model.TimedLiveEvent;
import app.match.row.DatedItem;
import app.match.row.Item;
import d.e.a.a.tournament.model.Criteria;
import d.e.a.a.tournament.model.Game;

import com.tcc.android.tuttoseried.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveFragment extends RefreshListFragment<MatchData> implements CronacaLoader {

    /**
     * Created in onCreateView; every adapter swap and scroll goes through this view.
     */
    public RecyclerView recyclerView;
    /**
     * Commentary adapter, which also carries the loading and error pending text set by
     * LiveDataTask, so it must exist before a task runs; onActivityCreated creates it before the
     * first reload.
     */
    public CronacaAdapter liveAdapter;
    /**
     * Built only by loadLiveData in viewMode 2, so it stays null until the line-ups have been
     * shown once.
     */
    public MatchListAdapter lineupAdapter;

    /**
     * Last successful response, passed to LiveData as the previous data on the next load and
     * reused when the user switches modes.
     */
    public MatchData liveResponse;
    /**
     * 1 shows commentary and 2 shows line-ups; any other value only sets the title in
     * loadLiveData.
     */
    public int viewMode = 1;

    public String screenName = "";


    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Look up the existing loader with id 0.
        LoaderManager.getInstance(this).getLoader(0);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        setupSwipeRefresh(true);

        // First creation: there is no adapter yet, so an empty one is attached and reload() starts
        // the first fetch.
        if (liveAdapter == null) {
            liveAdapter = new CronacaAdapter();
            recyclerView.setAdapter(liveAdapter);
            reload();
        } else {        // resume
            if (viewMode == 1) {
                notifyLiveActivity();
                recyclerView.setAdapter(liveAdapter);
            } else
            if (viewMode == 2) {
                notifyLiveActivity();
                recyclerView.setAdapter(lineupAdapter);
            }
        }
    }

    @Override
    public void loadData(boolean reload) {
        // The older task is cancelled before setTask replaces it with the new one.
        if (getTask() != null) {
            getTask().cancel(true);
        }
        // The reload flag becomes showLoading: true clears the rows and shows loading text, and
        // false keeps the current rows while refreshing.
        LiveDataTask task = new LiveDataTask(this, reload);
        setTask(task);
        task.execute();
    }

    /**
     * Builds rows from the cached liveResponse for the current viewMode. Rows need header 0 of
     * match.game.headers, so a match without headers leaves the list untouched.
     */
    public final void loadLiveData() {
        if ((liveResponse != null) && (liveResponse.match != null) && (liveResponse.match.game.headers.size() > 0)) {
            // The host must be a BaseAdActivity, because bannerEmpty and the support action bar
            // are read from it.
            final BaseAdActivity activity = (BaseAdActivity)getActivity();
            if (activity == null)
                return;

            if (activity.getSupportActionBar() != null)
                activity.getSupportActionBar().setTitle(liveResponse.match.game.getTitle());

            TCCApplication application = (TCCApplication) activity.getApplication();
            AdConfig adConfig = application.getAdConfig(activity);

            final LiveEvent event = liveResponse.match.game.headers.get(0);

            if (viewMode == 1) {
                if (activity.getSupportActionBar() != null)
                    activity.getSupportActionBar().setSubtitle("Cronaca");

                String url = "/" + event.url.split("/", 4)[3];
                if (!url.isEmpty()) {
                    tr1.trackScreen(activity.getApplication(), url);
                }
                AdItem item = liveResponse.match;
                List<Item> rows = new ArrayList<>();
                if (item != null) {

                    // TIMELINE DATA MERGE
                    List timedEvents = new ArrayList<>();
                    LiveEvent header = item.game.headers.get(0);

                    List<LiveEventItem> liveEvents = item.events;
                    List<TimedLiveEvent> timelineEvents = header.timeline;

                    // Either source may be null, and a null source adds nothing.
                    if (liveEvents != null)
                        timedEvents.addAll(liveEvents);
                    if (timelineEvents != null)
                        timedEvents.addAll(timelineEvents);

                    // Sort by timeline
                    Collections.sort(timedEvents, new MatchComparator(this));

                    // ADD SORTED EVENTS
                    rows.addAll(timedEvents);

                    // ADD SCORE AS FIRST ROW
                    rows.add(0, item.game);
                }
                // A new adapter is built on every call, so a banner inserted earlier does not
                // carry over to the new list.
                liveAdapter = new CronacaAdapter(rows);

                // The banner goes at index 1, just below the score row. It is added only when
                // activity.bannerEmpty is set and the "banner" argument is true.
                if (activity.bannerEmpty && getArguments().getBoolean("banner", false)) {
                    app.common.ui.list.banner.item.AdItem bannerAd = new app.common.ui.list.banner.item.AdItem(adConfig, "list_inline", "live", screenName, true, liveAdapter);
                    // When the banner is not ready it is skipped; inserted records that it now
                    // sits in the list.
                    if (bannerAd.ready) {
                        liveAdapter.insertItem(bannerAd, 1);
                        bannerAd.inserted = true;
                    }
                }

                recyclerView.setAdapter(liveAdapter);
                // Scrolls back to the top after each rebuild, so the score row is visible.
                recyclerView.scrollToPosition(0);
            }
            if (viewMode == 2) {
                if (activity.getSupportActionBar() != null)
                    activity.getSupportActionBar().setSubtitle(getResources().getString(R.string.i18n_line_ups));

                // The path is derived as in commentary mode, but the " (line-up)" suffix keeps
                // line-up views apart from commentary views.
                String url = "/" + event.url.split("/", 4)[3];
                if (!url.isEmpty()) {
                    tr1.trackScreen(activity.getApplication(), url+" (line-up)");
                }

                AdItem item = liveResponse.match;
                List<Item> rows = new ArrayList<>();
                if (item != null) {

                    List<Criteria> criteria1 = item.homeLineup;
                    List<Criteria> criteria2 = item.awayLineup;
                    // The copy is handed to tr1.buildLineupRows and then appended to headers, so header 0 itself
                    // is never modified here.
                    LiveEvent model = item.game.headers.get(0).copy();
                    rows.add(new LiveLineupHeader(item.game.homeFormation, item.game.awayFormation));
                    rows.addAll(tr1.buildLineupRows(criteria1, criteria2, model));
                    // Each line-ups build appends one more entry after header 0.
                    item.game.headers.add(model);
                    Game h = item.game;

                    String lineUpsTitle = getResources().getString(R.string.i18n_line_ups).toUpperCase(Locale.getDefault());
                    // Both inserts are at index 0, so the game goes in last to end up first. The
                    // final order is game, line-ups title, formation header, then the player rows.
                    rows.add(0, new DatedItem(lineUpsTitle));
                    rows.add(0, h);
                }

                lineupAdapter = new MatchListAdapter(rows);

                // Follows the same banner rule as commentary mode; index 1 places the banner right
                // after the game row.
                if (activity.bannerEmpty && getArguments().getBoolean("banner", false)) {
                    app.common.ui.list.banner.item.AdItem bannerAd = new app.common.ui.list.banner.item.AdItem(adConfig, "list_inline", "live", screenName, true, lineupAdapter);
                    if (bannerAd.ready) {
                        lineupAdapter.insertItem(bannerAd, 1);
                        bannerAd.inserted = true;
                    }
                }

                recyclerView.setAdapter(lineupAdapter);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Acts only when the host is a LiveActivity; before the first successful load it passes an
     * empty screenName.
     */
    public final void notifyLiveActivity () {
        FragmentActivity act = getActivity();
        if (act != null) {
            if (act instanceof LiveActivity) {
                ((LiveActivity)act).updateShareLink("live", screenName);
            }
        }
    }

    /**
     * Inner class, so it reads and writes the fragment's liveResponse and screenName directly.
     */
    public class LiveDataTask extends FragmentLoadTask<MatchData> {

        public final boolean showLoading;

        public LiveDataTask(Fragment activity, boolean reload) {
            super(activity);
            this.showLoading = reload;
        }

        @Override
        public MatchData doInBackground(final String... params) {
            // Stays null when loading throws, since the catch swallows every Throwable;
            // onPostExecute treats null as a connection error.
            MatchData result = null;
            try {
                String code = LiveFragment.this.getResources().getString(R.string.url_code);
                // On the first run liveResponse is still null and is passed as it is.
                MatchData response = new LiveData(this, liveResponse, code, LiveFragment.this.getArguments().getString("idlive")).load();
                // When the response has live set, the match is loaded again from a new empty
                // MatchData instead of the cached data.
                if (response.live) {
                    response = new LiveData(this, new MatchData(), code, LiveFragment.this.getArguments().getString("idlive")).load();
                }

                final Date lastRefresh = new Date();
                if (response != null) {
                    result = response;
                }
            } catch (Throwable ignored) {
            }
            return result;
        }

        @Override
        public void onPostExecute(final MatchData response) {
            super.onPostExecute(response);

            if (hasActivity() && response != null) {
                // Removes the pending loading row before the new rows are built.
                liveAdapter.removePendingItem();

                liveResponse = response;

                // With no headers, screenName keeps its previous value.
                if (liveResponse.match.game.headers.size() > 0) {
                    screenName = liveResponse.match.game.headers.get(0).url;

                    if (screenName != null) {
                        screenName = screenName.replace("www.", "m.");
                    }
                }
                notifyLiveActivity();
                // Rebuilds the list for the current viewMode from the new data.
                loadLiveData();
            } else if (hasActivity()) {
                // On failure the current rows stay, and the pending row shows the connection error
                // text.
                liveAdapter.updatePendingText(LiveFragment.this.getResources().getString(R.string.error_connection));
            }
        }

        @Override
        public void onPreExecute() {
            running = true;
            if (showLoading) {
                // Only full reloads clear the list; a swipe refresh with showLoading false keeps
                // the rows.
                liveAdapter.clearItems();

                RefreshListFragment fragment = (RefreshListFragment)getFragment();
                if (fragment != null) {
                    // Stops the swipe indicator, since the pending loading text shows progress
                    // instead.
                    fragment.setRefreshing(false);
                }
                liveAdapter.setPendingText(LiveFragment.this.getResources().getString(R.string.i18n_loading));
                // notify the adapter's observers of the change
                liveAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.live, menu);
        MenuItem item = menu.findItem(R.id.menu_live1);
        MenuItem item2 = menu.findItem(R.id.menu_live2);
        item.setVisible(false);
        item2.setVisible(true);
        // Only the item that switches to the other mode stays visible: menu_live2 in commentary
        // mode, and menu_live1 otherwise.
        if (viewMode == 1) {
            item.setVisible(false);
            item2.setVisible(true);
        } else {
            item.setVisible(true);
            item2.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Switching modes rebuilds the list from the cached liveResponse without fetching again;
        // with no data loaded, loadLiveData leaves the list as it is.
        if (id == R.id.menu_live2) {
            viewMode = 2;
            loadLiveData();
        } else
        if (id == R.id.menu_live1) {
            viewMode = 1;
            loadLiveData();
        }

        if (getActivity() != null)
            getActivity().supportInvalidateOptionsMenu();

        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Passing container with false gives the layout its params without attaching it; the
        // fragment attaches the returned view.
        View layout = inflater.inflate(R.layout.default_list_fragment, container, false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        if (getActivity() != null)
            recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));

        return layout;
    }
}
