/*
 * Lists photo albums in a RecyclerView grid, one page of 20 at a time. loadMore asks for the page
 * after the stored offset. loadPage cancels any task still running and starts a PhotoLoadTask.
 * That task builds the album feed address from string resources and parses it with AlbumXmlParser
 * off the UI thread. On the UI thread, the first page replaces the adapter and later pages are
 * appended. The task, photoAdapter, recyclerView and offset are shared between the fragment and
 * its task.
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

public class PhotoGalleryFragment
		extends PagedListFragment<ArrayList<Item>>
{
	public RecyclerView recyclerView;
	public PhotoListAdapter photoAdapter;

	/** Offset of the last loaded page (see loadMore) */
	public int offset = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.default_list_fragment, container, false);

		// Landscape gives a two-column grid, portrait a single column.
		final int landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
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
			// Pages start 20 items apart: after the page at 20 has loaded, the next request starts
			// at 40. The offset only moves in onPostExecute, so after a failed page the same start
			// is requested again.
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
		PhotoLoadTask task = new PhotoLoadTask(this, index, refresh);
		// The task is stored before it runs, so the next loadPage finds it through getTask and
		// cancels it.
		this.setTask(task);
		task.execute(new String[0]);
	}

	/** Background task for loading a page of media. */
	public class PhotoLoadTask
			extends FragmentLoadTask<ArrayList<Item>>
	{
		public final boolean	refresh;
		public final int		start;

		public PhotoLoadTask(Fragment f, int index, boolean refresh)
		{
			super(f);
			this.start = index;
			this.refresh = refresh;
		}

		@Override
		public ArrayList<Item> doInBackground(String... arg) {
			try
			{
				String code = PhotoGalleryFragment.this.getResources().getString(R.string.url_code);

				String tags = PhotoGalleryFragment.this.getResources().getString(R.string.photos);
				// Setting the photos string to "false" switches the service off. The exception
				// goes to the catch below, which reports it, and the task returns null.
				if (tags.equals("false")) {
					throw new Exception("Service not available");
				}
				// Spaces in the tags are escaped by hand, so "a b" gives "&taga=a%20b". Blank tags
				// add no parameter.
				String close = tags.trim().length() > 0 ? "&taga=" + tags.replace(" ", "%20") : "";
				// start is both the feed's start parameter and the parser's offset, so parsed
				// albums get indexes that continue from the earlier pages.
				return new AlbumXmlParser(this, "https://" + code + ".photos.v1.feedapi.example/?charset=iso-8859-1&type=album" + close
						+ "&step=20&start=" + start, start).parseAlbums();
			}
			catch (Exception e)
			{
				if(getActivity()!=null)
					((TCCApplication) getActivity().getApplication()).reportError(e.getMessage(), false);
			}

			return null;
		}

		@Override
		public void onPostExecute(ArrayList<Item> response)
		{
			// if success: update listing
			super.onPostExecute(response);

			boolean error = response == null;
			if (!error) {
				/** remove loading indication */
				photoAdapter.removePendingItem();
				// The first page (start 0) replaces the adapter and scrolls back to the top. Later
				// pages are added after the current last row.
				if (photoAdapter == null || start == 0) {
					// reset list view
					photoAdapter = new PhotoListAdapter(response);
					recyclerView.setAdapter(photoAdapter);

					recyclerView.scrollToPosition(0);
				} else {
					photoAdapter.removePendingItem();
					int tempPos = photoAdapter.getItemCount();

					// tempPos is read after the loading row is removed, so new albums go in where
					// that row was.
					photoAdapter.items.addAll(tempPos, response);
					photoAdapter.notifyItemInserted(tempPos);
				}
				// An empty first page shows the empty-result text as the pending row.
				if (this.start == 0 && response.size() == 0) {
					photoAdapter.setPendingText(PhotoGalleryFragment.this.getResources().getString(R.string.i18n_empty_result));
				}
				// store offset (see loadMore)
				offset = start;
			} else {
				// A null result keeps the current rows and shows the connection error in the
				// pending row.
				photoAdapter.updatePendingText(PhotoGalleryFragment.this.getResources().getString(R.string.error_connection));
			}
		}

		@Override
		public void onPreExecute()
		{
			running = true;
			if (refresh)
				photoAdapter.clearItems();
			// Only a refresh or a later page stops the swipe spinner and shows a loading row. The
			// first plain load does neither.
			if (refresh || start > 0)
			{
				RefreshListFragment frag = (RefreshListFragment) this.getFragment();
				if (frag != null)
					frag.setRefreshing(false);

				photoAdapter.setPendingText(PhotoGalleryFragment.this.getResources().getString(R.string.i18n_loading));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		setupSwipeRefresh(true);

		// The adapter field outlives the view. A recreated view gets the loaded albums back
		// without a reload, and reload runs only when no adapter exists yet.
		if (photoAdapter == null) {
			photoAdapter = new PhotoListAdapter();
			recyclerView.setAdapter(photoAdapter);
			reload();
		} else {
			recyclerView.setAdapter(photoAdapter);
		}
	}
}
