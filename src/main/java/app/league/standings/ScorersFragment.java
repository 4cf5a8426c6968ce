/*
 * A pull-to-refresh list fragment that loads the top-scorer ranking of the tournament given by the
 * "idt" argument and shows it as a header row followed by the ranking rows. loadData cancels any
 * running task and starts a ScorersLoadTask. The task's onPreExecute can clear the list and show a
 * loading text, doInBackground parses the table, and onPostExecute either puts in a new
 * ScorersAdapter or shows the connection error text. The options menu lets the user lock the
 * screen to the other orientation.
 */
package app.league.standings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.match.row.CategoryItem;
import app.match.row.Item;
import app.soccer.feed.xml.ScorerRankingLoader;
import d.e.a.a.tournament.model.RankingTable;

import java.util.ArrayList;

public class ScorersFragment extends RefreshListFragment<RankingTable>
{
	public ScorersAdapter					adapter;
	public RecyclerView						recyclerView;

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setupSwipeRefresh(true);

		// When the fragment instance gets a new view and the adapter already exists, the existing
		// adapter is attached again and nothing is reloaded; only the first creation triggers a
		// load.
		if (adapter == null)
		{
			adapter = new ScorersAdapter();
			recyclerView.setAdapter(adapter);

			this.reload();
		}
		else
		{
			recyclerView.setAdapter(adapter);
		}
	}
	
	@Override
    public void loadData(boolean refresh)
	{
		// Only one task is kept at a time: the previous one is cancelled before the new one is
		// stored and started.
		if (this.getTask() != null)
			this.getTask().cancel(true);

		ScorersLoadTask task = new ScorersLoadTask(this, refresh);
		this.setTask(task);

		task.execute(new String[] {});
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.classifica, menu);

		// In portrait, the item with id menu_rotate_landscape is shown and menu_rotate_portrait is
		// hidden; in landscape it is the other way round. Only the switch to the other orientation
		// is offered.
		MenuItem rotateLandscapeItem = menu.findItem(R.id.menu_rotate_portrait);
		MenuItem rotatePortraitItem = menu.findItem(R.id.menu_rotate_landscape);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			rotateLandscapeItem.setVisible(false);
			rotatePortraitItem.setVisible(true);
		}
		else
		{
            rotateLandscapeItem.setVisible(true);
            rotatePortraitItem.setVisible(false);
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.default_list_fragment, container, false);

		final LinearLayoutManager llm = new LinearLayoutManager(getActivity());

		recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(llm);

		return layout;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final Activity activity = this.getActivity();

		// Handle item selection
		if (item.getItemId() == R.id.menu_rotate_landscape)
		{
			// Orientation is requested only while the fragment is attached; if it is detached, the
			// tap does nothing here.
			if (activity != null)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		if (item.getItemId() == R.id.menu_rotate_portrait)
		{
			if (activity != null)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onOptionsItemSelected(item);
		return false;
	}

	public class ScorersLoadTask extends FragmentLoadTask
	{
		public final boolean	refresh;

		public ScorersLoadTask(Fragment f, boolean refresh)
		{
			super(f);

			this.refresh = refresh;

		}

		public Object doInBackground(Object... params)
		{
			RankingTable rt = null;

			try
			{
				// Any Throwable here, including a null arguments bundle, leaves rt null, and
				// onPostExecute then shows the connection error text.
				ScorerRankingLoader srl = new ScorerRankingLoader(this, url, getArguments().getString("idt"));

				rt = srl.parseScorers();
			}
			catch (Throwable t)
			{

			}

			return rt;
		}

		public void onPostExecute(Object result)
		{
			RankingTable rt = (RankingTable) result;

			super.onPostExecute(rt);

			// A null table puts the connection error text in the pending row instead of showing
			// data; a detached fragment is left as it is.
			if (hasActivity() && rt != null)
			{
                adapter.removePendingItem();

				// Header row followed by the scorer rows
				ArrayList<Item> list = new ArrayList<>();
				list.add(new CategoryItem(getResources().getString(R.string.i18n_topscorers)));
				list.addAll(rt.rows);

				// A new adapter built from the full list replaces the old one instead of filling
				// it.
				adapter = new ScorersAdapter(list);
				recyclerView.setAdapter(adapter);
			}
			else if (hasActivity())
			{
                adapter.updatePendingText(getResources().getString(R.string.error_connection));
			}
		}

		public void onPreExecute()
		{
			// With refresh set, the current rows are cleared, the fragment's refreshing state is
			// turned off and the loading text is set; without it, the rows already shown stay
			// until the result arrives.
			this.running = true;

			if (refresh)
			{
				adapter.clearItems();

				RefreshListFragment<?> fragment = (RefreshListFragment<?>) this.getFragment();
				if (fragment != null)
				{
					fragment.setRefreshing(false);
				}
				
                adapter.setPendingText(getResources().getString(R.string.i18n_loading));
			}
		}
	}
}
