/*
 * Shows one calendar round: match rows grouped under date headers, then an optional documents
 * section of venues. Each load cancels the previous task and starts a ScheduleTask, whose
 * background step fetches a Fixture with CalendarLoader using the "idg" and "g" arguments.
 * onPostExecute then flattens the first Schedule into items and swaps in a new ScheduleAdapter.
 * The adapter field is shared by the fragment and the task, so onPreExecute works on whichever
 * adapter is current, and a later onActivityCreated reattaches it without loading again.
 */
package app.league.standings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.soccer.feed.xml.CalendarLoader;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Schedule;
import d.e.a.a.tournament.model.Venue;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends RefreshListFragment<Fixture> {


  public RecyclerView recyclerView;
  public ScheduleAdapter adapter;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.default_list_fragment, parent, false);

    recyclerView = ((RecyclerView) rootView.findViewById(R.id.recycler_view));
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The divider decoration is added only while an Activity is attached, since it is built from
    // that Activity.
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
    // keeps the earlier adapter and its rows.
    if (adapter == null) {
      adapter = new ScheduleAdapter();
      recyclerView.setAdapter(adapter);
      reload();
    } else {
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  public void loadData(boolean force) {
    // Only one task is kept per fragment: the previous one is cancelled before the new one is
    // stored with setTask.
    if (getTask() != null)
      getTask().cancel(true);

    final ScheduleTask task = new ScheduleTask(this, force);
    setTask(task);
    task.execute(new String[0]);
  }

  public class ScheduleTask extends FragmentLoadTask {
    /**
     * When true, the current rows are cleared and loading text is shown. When false, the old rows
     * stay until the result arrives.
     */
    public final boolean showProgress;

    public ScheduleTask(Fragment f, boolean showProgress) {
      super(f);
      this.showProgress = showProgress;
    }

    @Override
    public Object doInBackground(Object... arg0) {
      Fixture result = null;
      try {
        // Any failure leaves the result null, which onPostExecute shows as a connection error.
        result = new CalendarLoader(this, url, ScheduleFragment.this.getArguments().getString("idg"),
            ScheduleFragment.this.getArguments().getString("g")).loadCalendar();
      } catch (Throwable e) {
      }
      return result;
    }

    @Override
    public void onPostExecute(Object o) {
      Fixture result = (Fixture) o;
      super.onPostExecute(result);

      // Stops here once the fragment has lost its activity, since the steps below read resources
      // and touch views.
      if (!hasActivity())
        return;


      if (result != null) {
        adapter.removePendingItem();
        List<Schedule> items = result.events;

        // Only the first Schedule in events is shown. With no events the pending row is removed
        // and the adapter is left as it is.
        if (items.size() > 0) {

          Schedule firstEvent = items.get(0);
          List<Item> itms = this.createItems(firstEvent);
          adapter = new ScheduleAdapter(itms);

          recyclerView.setAdapter(adapter);
        }
      } else {
        adapter.updatePendingText(ScheduleFragment.this.getResources().getString(R.string.error_connection));
      }
    }

    private List<Item> createItems(Schedule sched) {

      ArrayList<Item> items = new ArrayList<Item>();

      if (sched != null) {
        List<Game> gms = sched.games;
        List<Venue> lv = sched.venues;
        String current = "";
        // A header is added each time a game's formatted date differs from the previous game's.
        // Dates A, A, B give header A, game, game, header B, game. A date that returns after a
        // different one gets a second header.
        for (Game t : gms) {

          // Insert a date header whenever the match day changes
          String dt = t.formatDate("dd MMMM yyyy");
          if (!dt.equals(current)) {
            current = dt;
            String date = t.formatDate("dd MMMM yyyy");
            items.add(new DatedItem(date));
          }
          items.add(t);
        }
        // The documents header and its venues are added only when there is at least one venue. A
        // null schedule returns an empty list.
        if (lv.size() > 0) {
          String doc = ScheduleFragment.this.getResources().getString(R.string.i18n_documents);
          items.add(new DatedItem(doc));
          for (Venue t : lv) {
            items.add(t);
          }
        }
      }
      return items;
    }

    @Override
    public void onPreExecute() {
      running = true;
      // For a forced load, the fragment's refreshing state is switched off and the loading text
      // goes into the adapter's pending row.
      if (showProgress == true) {
        adapter.clearItems();
        RefreshListFragment hack = (RefreshListFragment) getFragment();
        if (hack != null) {
          hack.setRefreshing(false);
        }
        adapter.setPendingText(ScheduleFragment.this.getResources().getString(R.string.i18n_loading));
      }
    }
  }
}
