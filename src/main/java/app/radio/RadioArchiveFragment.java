/*
 * Shows a programme's archive as a paged list, headed by a programme card built from the fragment
 * arguments. onActivityCreated creates the adapter once and calls reload. loadMore and loadPage
 * start an ArchiveLoadTask and cancel any task already set. The task parses the feed in the
 * background, then on the main thread either rebuilds the adapter for the first page or appends to
 * it. It then stores the page offset in the shared offset field, which the next loadMore adds to.
 * Pending rows in the adapter show the loading, empty and connection-error texts.
 */
package app.radio;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.PagedListFragment;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.gallery.MediaAdapter;
import app.gallery.MediaFeedParser;
import app.match.row.Item;

import java.util.ArrayList;

public class RadioArchiveFragment extends PagedListFragment<ArrayList<Item>> {
	public MediaAdapter adapter;
	public RecyclerView recyclerView;
	/**
	 * Offset of the last page that loaded with a non-null result. A failed load leaves it
	 * unchanged, so the next loadMore asks for the same page again.
	 */
	public int offset = 0;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupSwipeRefresh(true);

		// A retained adapter is only reattached to the new RecyclerView, so the list is not
		// fetched again when the view is recreated.
		if (this.adapter == null) {
			this.adapter = new MediaAdapter();
			this.recyclerView.setAdapter(this.adapter);
			this.reload();
		} else {
			this.recyclerView.setAdapter(this.adapter);
		}
	}

	@Override
	public void loadMore() {
		// A page is only requested while no task is running, so repeated scroll events do not
		// queue duplicate loads.
		if (!this.isTaskRunning()) {
			// Pages step by 20 entries. After the first page (offset 0) loads, this asks for 20,
			// and then 40 once that page has been stored.
			this.loadPage(this.offset + 20, false);
		}
	}

	@Override
	public void loadPage(final int offset, final boolean reset) {
		// Only one load runs at a time. The previous task is cancelled before the new one replaces
		// it.
		if (this.getTask() != null) {
			this.getTask().cancel(true);
		}

		final ArchiveLoadTask task = new ArchiveLoadTask(this, offset, reset);
		this.setTask(task);
		task.execute(new String[0]);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.podcast, menu);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(R.layout.default_list_fragment, container, false);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
		this.recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
		this.recyclerView.setItemAnimator(null);
		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
		this.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager));

		return fragmentView;
	}

	/**
	 * Loads one archive page at the given offset. When reset is true, the list is cleared before
	 * the load starts.
	 */
	public class ArchiveLoadTask extends FragmentLoadTask {
		public final int offset;
		public final boolean reset;

		public ArchiveLoadTask(final Fragment f, final int offset, final boolean reset) {
			super(f);

			this.offset = offset;
			this.reset = reset;
		}

		@Override
		public Object doInBackground(final Object... params) {
			ArrayList<Item> result = null;

			try {
				final String archiveName = RadioArchiveFragment.this.getResources().getString(R.string.radio_archivio);
				// With "isDescription" set, the page shows only the programme card, so no feed
				// request is made.
				final String ida = RadioArchiveFragment.this.getArguments().getString("ida", "");
				final boolean isDescription = RadioArchiveFragment.this.getArguments().getBoolean("isDescription", false);

				if (!isDescription) {
					// The feed address comes from the task's url field, plus the programme id, the
					// archive label and the page offset.
					final MediaFeedParser parser = new MediaFeedParser(this, this.url, ida, archiveName, "", "", this.offset);
					result = parser.parse();
				} else {
					// Description-only pages load no archive entries
					result = new ArrayList<>();
				}

			} catch (final Exception e) {
				// Any failure is reported only while an activity is attached. The result stays
				// null, and onPostExecute turns that into the connection-error text.
				if (this.getActivity() != null) {
					((TCCApplication) this.getActivity().getApplication()).reportError(e.getMessage(), false);
				}
			}

			return result;
		}

		@Override
		public void onPostExecute(final Object result) {
			@SuppressWarnings("unchecked")
			final ArrayList<Item> items = (ArrayList<Item>) result;
			super.onPostExecute(items);

			// A null result means the load failed, which leads to the error branch below.
			if (this.hasActivity() && items != null) {
				// Judged on the list as it came from the feed, before the header row is added.
				final boolean empty = items.isEmpty() && !RadioArchiveFragment.this.getArguments().getBoolean("isDescription", false);
				RadioArchiveFragment.this.adapter.removePendingItem();

				// The first page builds a new adapter whose first row is the programme card,
				// instead of appending.
				if ((RadioArchiveFragment.this.adapter == null) || (this.offset == 0)) {
					final RadioProgram radio = new RadioProgram();
					radio.thumbUrl = RadioArchiveFragment.this.getArguments().getString("thumb", "").trim();
					radio.description = RadioArchiveFragment.this.getArguments().getString("description", "").trim();

					if (RadioArchiveFragment.this.getArguments().getBoolean("isDescription", false)) {
						// The long description, and its HTML rendering, are filled in only on
						// description pages.
						radio.longDescription = RadioArchiveFragment.this.getArguments().getString("long_description", "").trim();
						radio.htmlDescription = Html.fromHtml(radio.longDescription);
					}

					// The card is inserted at index 0, so it sits above the feed entries. For this
					// reason emptiness was decided before this point.
					items.add(0, radio);

					RadioArchiveFragment.this.adapter = new MediaAdapter(items, "radio");
					RadioArchiveFragment.this.recyclerView.setAdapter(RadioArchiveFragment.this.adapter);
					RadioArchiveFragment.this.recyclerView.scrollToPosition(0); // Scroll to top

				} else { // Append
					RadioArchiveFragment.this.adapter.removePendingItem();

					// New entries go after the current last row, and only that range is announced
					// to the adapter.
					final int position = RadioArchiveFragment.this.adapter.getItemCount();
					RadioArchiveFragment.this.adapter.items.addAll(position, items);

					RadioArchiveFragment.this.adapter.notifyItemRangeInserted(position, items.size());
				}

				// The empty message appears only when the first page has no entries and the page
				// is not a description page.
				if ((this.offset == 0) && empty) {
					RadioArchiveFragment.this.adapter.setPendingText(RadioArchiveFragment.this.getResources().getString(R.string.i18n_empty_result));
				}

				RadioArchiveFragment.this.offset = this.offset;

			} else if (this.hasActivity()) {
				// This runs when the activity is still attached but the result is null.
				RadioArchiveFragment.this.adapter.updatePendingText(RadioArchiveFragment.this.getResources().getString(R.string.error_connection));
			}
		}

		@Override
		public void onPreExecute() {
			this.running = true;

			// A reset clears the list before loading, so stale rows are not mixed with the new
			// page.
			if (this.reset) {
				RadioArchiveFragment.this.adapter.clearItems();
			}

			// The swipe indicator is stopped and a loading row is shown for resets and later
			// pages. A plain first load at offset 0 shows neither here.
			if (this.reset || (this.offset > 0)) {
				final RefreshListFragment f = (RefreshListFragment) this.getFragment();
				if (f != null) {
					f.setRefreshing(false);
				}

				RadioArchiveFragment.this.adapter.setPendingText(RadioArchiveFragment.this.getResources().getString(R.string.i18n_loading));
			}
		}

	}

}
