/*
 * Lists videos in a RecyclerView grid, one page of 20 at a time. loadMore asks for the page after
 * the stored offset. loadPage cancels any task still running and starts a VideoLoadTask. That task
 * has MediaFeedLoader fetch the page off the UI thread. On the UI thread, and only while an
 * activity is attached, the first page replaces the adapter and later pages are appended. The
 * task, videoAdapter, recyclerView and offset are shared between the fragment and its task.
 */
package app.gallery;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.base.FragmentLoadTask;
import app.ads.base.PagedListFragment;
import app.ads.base.RefreshListFragment;
import app.match.row.Item;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import java.util.ArrayList;

public class VideoListFragment
		extends PagedListFragment<ArrayList<Item>> {
	public RecyclerView recyclerView;
	public VideoListAdapter videoAdapter;

	/** Offset of the last loaded page (see loadMore) */
	public int offset = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.default_list_fragment, container, false);

		final int landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		// Landscape gives a two-column grid, portrait a single column.
		GridLayoutManager manager = new GridLayoutManager(getActivity(), landscape == 1 ? 2 : 1);

		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setItemAnimator(null);
		recyclerView.setLayoutManager(manager);
		recyclerView.addOnScrollListener(new EndlessScrollListener(manager));
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu opt, MenuInflater infl)
	{
		// option menu
		infl.inflate(R.menu.media, opt);
	}

	/**
	 * Attempts to load more items at the end of the list.
	 * The new items are added asynchronously.
	 * No action is taken if a loading is currently active.
	 */
	@Override
	public void loadMore()
	{
		if (!isTaskRunning())
		{
			// Pages start 20 items apart, so after the page at 40 the next request starts at 60. A
			// failed page leaves offset unchanged, and the same start is requested again.
			loadPage(offset + 20, false);
		}
	}

	@Override
	public void loadPage(int index, boolean refresh)
	{
		// cancel running task?
		if (getTask() != null)
			getTask().cancel(true);

		// assign new task
		VideoListFragment.VideoLoadTask task = new VideoListFragment.VideoLoadTask(this, index, refresh);
		// The task is stored before it runs, so the next loadPage finds it through getTask and
		// cancels it.
		this.setTask(task);
		task.execute(new String[0]);
	}

	/** Background task for loading a page of media. */
	public class VideoLoadTask
			extends FragmentLoadTask<ArrayList<Item>>
	{
		public final boolean	refresh;
		public final int		start;

		public VideoLoadTask(Fragment f, int index, boolean refresh)
		{
			super(f);

			this.start = index;
			this.refresh = refresh;
		}

		@Override
		public ArrayList<Item> doInBackground(String... arg) {
			ArrayList<Item> list = null;
			try
			{
				String code = VideoListFragment.this.getResources().getString(R.string.media_archivi);
				String tags = VideoListFragment.this.getResources().getString(R.string.video);
				// Setting the video string to "false" switches the service off. The catch reports
				// it, and list stays null.
				if (tags.equals("false")) {
					throw new Exception("Service not available");
				}
				// The loader gets this task, the feed url, the media_archivi code, the tags and
				// the start index. Any exception it throws is reported and leaves list null.
				list = new MediaFeedLoader(this, url, code, tags, start).parseMedia();
			}
			catch (Exception e)
			{
				if(getActivity()!=null)
					((TCCApplication) getActivity().getApplication()).reportError(e.getMessage(), false);

			}
			return list;
		}

		@Override
		public void onPostExecute(ArrayList<Item> response)
		{
			// if success: update listing
			super.onPostExecute(response);

			boolean error = response == null;
			// A null response shows the error. Without an activity nothing is updated.
			if (hasActivity() && !error)
			{
				/** remove loading indication */
				videoAdapter.removePendingItem();
				// The first page (start 0) replaces the adapter and scrolls back to the top. Later
				// pages are added after the current last row.
				if (videoAdapter == null || start == 0) {
					// reset list view
					videoAdapter = new VideoListAdapter(response);
					recyclerView.setAdapter(videoAdapter);

					// back to top
					recyclerView.scrollToPosition(0);
				} else {
					videoAdapter.removePendingItem();
					int tempPos = videoAdapter.getItemCount();

					videoAdapter.items.addAll(tempPos, response);
					// Every new row is announced: with 20 rows present and 20 arriving, positions
					// 20 to 39 are notified.
					videoAdapter.notifyItemRangeInserted(tempPos, response.size());
				}
				// An empty first page shows the empty-result text as the pending row.
				if (this.start == 0 && response.size() == 0) {
					videoAdapter.setPendingText(VideoListFragment.this.getResources().getString(R.string.i18n_empty_result));
				}
				// store offset (see loadMore)
				offset = start;
			} else if (hasActivity()) {
				// A null result keeps the current rows and shows the connection error in the
				// pending row.
				videoAdapter.updatePendingText(VideoListFragment.this.getResources().getString(R.string.error_connection));
			}
		}

		@Override
		public void onPreExecute()
		{
			running = true;

			if (refresh)
				videoAdapter.clearItems();

			// Only a refresh or a later page stops the swipe spinner and shows a loading row. The
			// first plain load does neither.
			if (refresh || start > 0)
			{
				RefreshListFragment frag = (RefreshListFragment) this.getFragment();
				if (frag != null)
					frag.setRefreshing(false);

				videoAdapter.setPendingText(VideoListFragment.this.getResources().getString(R.string.i18n_loading));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		setupSwipeRefresh(true);

		// The adapter field outlives the view. A recreated view gets the loaded videos back
		// without a reload, and reload runs only when no adapter exists yet.
		if (videoAdapter == null) {
			videoAdapter = new VideoListAdapter();
			recyclerView.setAdapter(videoAdapter);
			//And now, load first data
			reload();
		}
		else
			recyclerView.setAdapter(videoAdapter);
	}

}
