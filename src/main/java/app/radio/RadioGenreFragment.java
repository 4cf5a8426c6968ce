/*
 * Shows one day's radio schedule, taken from the "idg" argument, as a clickable list.
 * onActivityCreated creates the adapter once and calls reload. loadData starts a GenreLoadTask,
 * which runs RadioScheduleLoader in the background. On success, updateGenreAdapter replaces the
 * adapter and scrolls to the programme on air. Tapping a row sends that programme's fields to
 * ProgrammaActivity. The toolbar's notification item opens the subscriptions screen.
 */
package app.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.radio.ProgrammaActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;
import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.match.row.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule of one weekday. Tapping a programme opens its detail screen, and the programme on
 * air is scrolled into view.
 */
public class RadioGenreFragment extends RefreshListFragment<List<RadioProgram>> implements BaseItemHolder.OnItemClickListener {
    public RadioItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Index of the on-air programme found by the last updateGenreAdapter call, or 0 if there is
     * none.
     */
    public int scrollPosition = 0;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.setupSwipeRefresh(true);

		if (this.adapter == null) {
            this.adapter = new RadioItemAdapter();
            // The fragment itself handles row taps. It must be set again on every new adapter, as
            // updateGenreAdapter does.
            this.adapter.clickListener = this;

            this.recyclerView.setAdapter(this.adapter);
			this.reload();

		} else {
            this.recyclerView.setAdapter(this.adapter);
        }
	}

	@Override
	public void loadData(final boolean forceFeedLoad) {
		// Any running load is cancelled, so only the newest task updates the list.
		if (this.getTask() != null) {
			this.getTask().cancel(true);
		}

		final GenreLoadTask task = new GenreLoadTask(this, forceFeedLoad);
		this.setTask(task);
		task.execute(new String[0]);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(R.layout.default_list_fragment, container, false);

        this.recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.addItemDecoration(new SectionDividerDecoration(this.getActivity()));

		return fragmentView;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Only the notification item is handled here. Every selection is still passed to the
		// superclass, and the method always returns false.
		if (item.getItemId() == R.id.menu_notif) {
			final Intent intent = new Intent(this.getActivity(), SubscriptionsActivity.class);
	        intent.putExtra("attuale", 4);
            this.startActivity(intent);
        }
		super.onOptionsItemSelected(item);
		return false;
	}

    @Override
    public void onItemClick(final View view, final int position) {
        if (this.adapter != null) {
            // Rows that are not RadioProgram items, such as pending rows, ignore taps.
            final Item item = this.adapter.getItem(position);

            if (item instanceof RadioProgram) {
                final RadioProgram radio = (RadioProgram) item;
                final Intent intent = new Intent(this.getActivity(), ProgrammaActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The keys "ida", "description", "long_description" and "thumb" match those that
                // RadioArchiveFragment reads from its arguments.
                intent.putExtra("ida", radio.programId);
                intent.putExtra("title", radio.title);
                intent.putExtra("description", radio.description);
                intent.putExtra("long_description", radio.longDescription);
                intent.putExtra("thumb", radio.thumbUrl);
                intent.putExtra("podcast", radio.podcastId);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Loads the day's schedule. When refresh is true, the list is cleared and a loading row is
     * shown before the load starts.
     */
    public class GenreLoadTask extends FragmentLoadTask {
		public final boolean refresh;

		public GenreLoadTask(final Fragment f, final boolean refresh) {
			super(f);

			this.refresh = refresh;
		}

		@Override
		public Object doInBackground(final Object... params) {
			List<RadioProgram> result = null;

			try {
				final String radioType = RadioGenreFragment.this.getResources().getString(R.string.radio_type);
				final String day = RadioGenreFragment.this.getArguments().getString("idg");
				// isToday is passed as the loader's savePlaylist flag. Only today's schedule marks
				// a programme as on air and saves the playlist file.
				final boolean isToday = RadioGenreFragment.this.getArguments().getBoolean("isToday");

				final RadioScheduleLoader loader = new RadioScheduleLoader(this, this.url, radioType, day, isToday);
				result = loader.parseSchedule();

			} catch (final Throwable t) {
				// a failed load is reported as a null result
			}

			return result;
		}

		@Override
		public void onPostExecute(final Object result) {
			@SuppressWarnings("unchecked")
			final List<RadioProgram> programs = (List<RadioProgram>) result;
			super.onPostExecute(programs);

			// A non-null list, even an empty one, replaces the pending row with the schedule. Null
			// shows the connection error.
			if (this.hasActivity() && programs != null) {
                RadioGenreFragment.this.adapter.removePendingItem();
                RadioGenreFragment.this.updateGenreAdapter(programs);

			} else if (this.hasActivity()) {
                RadioGenreFragment.this.adapter.updatePendingText(RadioGenreFragment.this.getResources().getString(R.string.error_connection));
			}
		}

		@Override
		public void onPreExecute() {
			this.running = true;

			if (this.refresh) {
                RadioGenreFragment.this.adapter.clearItems();

				final RefreshListFragment f = (RefreshListFragment) this.getFragment();
				if (f != null) {
					f.setRefreshing(false);
				}

                RadioGenreFragment.this.adapter.setPendingText(RadioGenreFragment.this.getResources().getString(R.string.i18n_loading));
			}
		}

    }

	/**
	 * Update the list view adapter by creating a new one.
	 */
	private void updateGenreAdapter(final List<RadioProgram> items) {
        // Builds a fresh item list and tracks each programme's index, so the on-air row can be
        // found in one pass.
        final ArrayList<Item> result = new ArrayList<Item>();
		int position = 0;
        scrollPosition = 0;
	    for (final RadioProgram radio : items) {
	        result.add(radio);
			// If several programmes are flagged on air, the last one wins. For example, programmes
			// at indexes 0 to 5 with only index 3 on air give scrollPosition 3.
			if(radio.onAir) scrollPosition = position;
			position++;
	    }
        this.adapter = new RadioItemAdapter(result);
        this.adapter.clickListener = this;
        this.recyclerView.setAdapter(this.adapter);
        // Index 0 is already the top of the list, so no scroll is needed.
        if(scrollPosition > 0) {
        	this.recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
		}
	}

}
