/*
 * A paged, pull-to-refresh list of tournament matches that reloads whenever a shared preference
 * changes. The tournament ids come from the "idt" argument, or from the "tccPreferenceTornei"
 * preference when that argument is empty. loadMore and loadPage start a TournamentsLoadTask for an
 * offset. Offset 0 replaces the list with a new MatchListAdapter, while a higher offset appends
 * the parsed items to the current adapter. Before a later page loads, the task keeps a copy of the
 * last game for the loader, and currentOffset records the last page that loaded.
 */
package app.league.standings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.PagedListFragment;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.match.row.Item;
import app.soccer.feed.xml.MatchListLoader;
import d.e.a.a.tournament.model.Game;

import java.util.List;

public class TournamentsFragment extends PagedListFragment<List<Item>> implements SharedPreferences.OnSharedPreferenceChangeListener {
    public MatchListAdapter adapter;
    public RecyclerView recyclerView;

    public SharedPreferences preferences;

    /**
     * This is the offset of the last page that loaded. A failed load leaves it unchanged, so the
     * next loadMore asks for the same page again.
     */
    public int currentOffset = 0;
    public String tournamentIds;

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setupSwipeRefresh(true);

        if (adapter == null)
        {
            adapter = new MatchListAdapter();
            recyclerView.setAdapter(adapter);

            this.reload();
        }
        else
        {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registered here and unregistered in onDestroy, so the listener lives exactly as long as that
        // span.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Gives an empty string when the preference is unset; doInBackground uses this value only
        // when the "idt" argument is empty.
        tournamentIds = preferences.getString("tccPreferenceTornei", "");
        preferences.getString("tccPreferenceGironi", "");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadMore()
    {
        // Pages are 20 apart: after pages 0 and 20 have loaded, the next call asks for 40. While a
        // task is running, the call does nothing, so the same page is not requested twice.
        if (!this.isTaskRunning()) {
            int offset = currentOffset + 20;
            this.loadPage(offset, false);
        }
    }

    @Override
    public void loadPage(int offset, boolean showLoading)
    {
        if (this.getTask() != null)
            this.getTask().cancel(true);

        TournamentsLoadTask task = new TournamentsLoadTask(this, offset, showLoading);
        this.setTask(task);

        task.execute();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.tornei, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_notif);

        int notifType = getResources().getInteger(R.integer.notif);

        boolean notif = notifType > 0;

        // The notification item is touched only when the notif integer is above 0 and the app's
        // notifications are enabled. Its visibility then follows the multilive flag. Otherwise the menu's default
        // visibility stands.
        boolean is18 = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();

        if (searchMenuItem != null && is18 && notif) searchMenuItem.setVisible(getResources().getBoolean(R.bool.multilive));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.default_list_fragment, container, false);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(llm);

        if(getActivity() != null) {
            recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
        }

        // With a null item animator, rows appended by later pages appear without item animations.
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(new EndlessScrollListener(llm));
		recyclerView.setVerticalScrollBarEnabled(false);

        return layout;
    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any changed key reloads the list, not just the two tournament keys.
        tournamentIds = preferences.getString("tccPreferenceTornei", "");
        preferences.getString("tccPreferenceGironi", "");
        this.reload();
    }

    public class TournamentsLoadTask extends FragmentLoadTask
    {
        public final boolean showProgress;
        public final int offset;
        /**
         * Set on the main thread in onPreExecute and read by doInBackground; it stays null for the
         * first page.
         */
        public Game lastGroup = null;

        public TournamentsLoadTask(Fragment f, int offset, boolean showProgress) {
            super(f);

            this.offset = offset;
            this.showProgress = showProgress;
        }

        public Object doInBackground(Object... params)
        {
            List<Item> list = null;

            // Any exception leaves list null. onPostExecute then shows the connection error.
            try
            {
                String tccNazione = getResources().getString(R.string.tornei_naz);
                String tccIdc = getResources().getString(R.string.tornei_idc);
                String idTeam = getResources().getString(R.string.idteam);
                boolean multilive = getResources().getBoolean(R.bool.multilive);

                // Example: an "idt" argument of "12" is used as given; a missing or empty argument
                // falls back to the ids from the preference.
                String idt = !getArguments().getString("idt", "").equals("") ? getArguments().getString("idt") : tournamentIds;

                MatchListLoader mll = new MatchListLoader(this, url, tccNazione, tccIdc, idt, idTeam, getArguments().getString("p"), offset, lastGroup, multilive);

                list = mll.parseMatches();

            }
            catch (Throwable ignored)
            { }

            return list;
        }

        @SuppressWarnings("unchecked")
        public void onPostExecute(Object result)
        {
            List<Item> list = (List<Item>) result;

            super.onPostExecute(list);

            if (hasActivity() && list != null)
            {
                adapter.removePendingItem();

				MatchListAdapter adt = adapter;

                // Example: if the adapter holds 20 rows and a 20-item page at offset 20 arrives,
                // the new items go at positions 20 to 39 and only that range is announced. Offset
                // 0 instead replaces the adapter and scrolls to the top.
                if (adt == null || offset == 0)
				{
                    adapter = new MatchListAdapter(list);
                    recyclerView.setAdapter(adapter);

                    recyclerView.scrollToPosition(0);
				}
				else
				{
					adt.removePendingItem();
					int position = adt.getItemCount();
					adt.items.addAll(position, list);
					adt.notifyItemRangeInserted(position, list.size());
				}

                // An empty first page shows the empty-result text. An empty later page adds
                // nothing, but currentOffset still moves forward.
                if (offset == 0 && list.size() == 0) {
                    adapter.setPendingText(getResources().getString(R.string.i18n_empty_result));
                }

                currentOffset = offset;
            }
            else if (hasActivity())
            {
				adapter.updatePendingText(getResources().getString(R.string.error_connection));
			}
        }

        public void onPreExecute()
        {
            this.running = true;

            // On later pages the pending row is removed before the last item is read, so lastGroup
            // comes from the last real row. This happens only when more than one row is present.
            if (this.offset != 0) {
                adapter.removePendingItem();

                if (adapter.getItemCount() > 1) {
                    Game last = ((Game)adapter.getItem(adapter.getItemCount() - 1));
                    if (last != null) lastGroup = last.copy();
                }
            }

            // The loading text is set both for showProgress and for any later page, but rows are
            // cleared only for showProgress. A first page loaded without showProgress keeps the
            // old rows until the result arrives.
            if (this.showProgress) adapter.clearItems();

            if (this.showProgress || this.offset > 0) {
                RefreshListFragment<?> fragment = (RefreshListFragment<?>) this.getFragment();

                if (fragment != null) {
                    fragment.setRefreshing(false);
                }

                adapter.setPendingText(getResources().getString(R.string.i18n_loading));
            }
        }
    }

}
