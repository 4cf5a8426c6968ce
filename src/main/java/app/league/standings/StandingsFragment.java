/*
 * Loads a group's league table into StandingsAdapter and offers menu items that lock the activity
 * to portrait or landscape. loadData cancels any running task and starts a StandingsTask, which
 * fetches a Fixture in the background with StandingsLoader using the "idg" argument. On success
 * createItems flattens the Fixture into a title, a column-title row, team rows, an optional legend
 * and optional penalties. A fresh adapter then replaces the current one, and the screen label goes
 * to tr1.trackScreen. The adapter field is shared with the task, which clears it and shows loading
 * or error text in its pending row.
 */
package app.league.standings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import d.b.b.c.g.a.tr1;
import androidx.core.content.res.ResourcesCompat;
import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.match.row.CategoryItem;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.soccer.feed.xml.StandingsLoader;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Header;
import d.e.a.a.tournament.model.NoteItem;
import d.e.a.a.tournament.model.StandingRowItem;

import java.util.ArrayList;
import java.util.List;

public class StandingsFragment extends RefreshListFragment<Fixture> {

  public RecyclerView recyclerView;
  public StandingsAdapter adapter;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.default_list_fragment, parent, false);

    recyclerView = ((RecyclerView) rootView.findViewById(R.id.recycler_view));
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    if(getActivity() != null) {
      recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
    }
    recyclerView.setVerticalScrollBarEnabled(false);

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupSwipeRefresh(true);
    // On the first creation the fragment starts with an empty adapter and loads. A recreated view
    // reattaches the earlier adapter without reloading.
    if (adapter == null) {
      adapter = new StandingsAdapter();
      recyclerView.setAdapter(adapter);
      reload();
    } else {
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  public void loadData(boolean force) {
    // The previous task is cancelled before the new one is stored, so only the latest load
    // delivers its result.
    if (getTask() != null)
      getTask().cancel(true);

    final StandingsTask task = new StandingsTask(this, force);
    setTask(task);
    task.execute(new String[0]);
  }

  public class StandingsTask extends FragmentLoadTask {
    public final boolean showProgress;

    public StandingsTask(Fragment f, boolean showProgress) {
      super(f);
      this.showProgress = showProgress;
    }

    @Override
    public Object doInBackground(Object... arg0) {
      Fixture result = null;
      try {
        // Any Throwable, including one from missing arguments, leaves the result null, and
        // onPostExecute shows that as a connection error.
        result = new StandingsLoader(this, url, StandingsFragment.this.getArguments().getString("idg")).loadStandings();
      } catch (Throwable e) {
      }
      return result;
    }

    @Override
    public void onPostExecute(Object o) {
      Fixture result = (Fixture) o;
      super.onPostExecute(result);

      // Nothing is touched once the activity is gone. A null result while the activity is attached
      // only updates the pending row's text.
      if (hasActivity() && result != null) {
        adapter.removePendingItem();

        List<Item> items = this.createItems(result);
        adapter = new StandingsAdapter(items);

        recyclerView.setAdapter(adapter);

        // The Fixture's venue goes between the brackets: venue "X" gives "/championship/ (X)
        // [standing]".
        String label = "/championship/ (" + result.venue + ") [standing]";
        tr1.trackScreen(getActivity().getApplication(), label);
      } else if (hasActivity()) {
        adapter.updatePendingText(StandingsFragment.this.getResources().getString(R.string.error_connection));
      }
    }

    private List<Item> createItems(Fixture result) {

      ArrayList<Item> items = new ArrayList<>();

      String category = StandingsFragment.this.getResources().getString(R.string.i18n_standings);
      items.add(new CategoryItem(category));
      List<StandingRowItem> lrows = result.group.entries;
      // Empty row used as the column header
      items.add(new StandingRowItem());
      for (StandingRowItem s : lrows) {
        // A row with a colour gets its own rounded_bg drawable, tinted by putting "#" before the
        // colour, so "ff0000" becomes "#ff0000". Rows without a colour keep whatever background
        // they already had.
        if (s.color != null) {
          GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(StandingsFragment.this.getResources(), R.drawable.rounded_bg, null);

          if (drawable != null) {
            String col = "#" + s.color;
            drawable.setColor(Color.parseColor(col));
          }
          s.background = drawable;

        }
        items.add(s);
      }
      String legenda = StandingsFragment.this.getResources().getString(R.string.i18n_legend);

      List<Header> lleg = result.group.info.headers;
      // The legend heading and its rows appear only when there are headers. Each header's text
      // field is used as its swatch colour and tinted the same way.
      if (lleg.size() > 0) {
        items.add(new DatedItem(legenda));
        for (Header t : lleg) {
          GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(StandingsFragment.this.getResources(), R.drawable.rounded_bg, null);

          if (drawable != null) {
            String col = "#" + t.text;
            drawable.setColor(Color.parseColor(col));
          }
          t.background = drawable;
          items.add(t);
        }
      }


      List<NoteItem> legpen = result.group.info.items;
      // The penalty heading is added only for a non-empty list, so no penalties means no heading
      // and no rows.
      if (legpen.size() > 0) items.add(new DatedItem("Penalizzazioni"));
      for (NoteItem t : legpen) {
        items.add(t);
      }

      return items;
    }

    @Override
    public void onPreExecute() {
      running = true;

      if (showProgress == true) {
        adapter.clearItems();
        RefreshListFragment hack = (RefreshListFragment) getFragment();
        if (hack != null) {
          hack.setRefreshing(false);
        }
        adapter.setPendingText(StandingsFragment.this.getResources().getString(R.string.i18n_loading));
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.classifica, menu);
    MenuItem p = menu.findItem(R.id.menu_rotate_portrait);
    MenuItem l = menu.findItem(R.id.menu_rotate_landscape);
    // Only the option for the other orientation is shown: portrait shows the landscape item, and
    // any other orientation shows the portrait item.
    int orientation = this.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      p.setVisible(false);
      l.setVisible(true);
    } else {
      p.setVisible(true);
      l.setVisible(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    Activity ac = getActivity();
    // Each item requests the matching fixed orientation only while an activity is attached. The
    // method calls super and then returns false for every item.
    if (item.getItemId() == R.id.menu_rotate_landscape) {
      if (ac != null) {
        ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }
    if (item.getItemId() == R.id.menu_rotate_portrait) {
      if (ac != null) {
        ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    super.onOptionsItemSelected(item);
    return false;
  }
}
