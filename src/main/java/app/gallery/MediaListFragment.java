/*
 * Shows a paged list of audio archive entries with swipe refresh and load-more on scroll. reload
 * and loadMore both go through loadPage, which cancels any earlier task and runs a MediaLoadTask
 * for one start value. The task reads the feed settings from string resources and fetches the page
 * through MediaFeedParser. On success a start of 0 replaces the adapter and any later page is
 * appended to it. offset holds the start of the last page that loaded, and the adapter's pending
 * row shows the loading, empty and error text.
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

import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.PagedListFragment;
import app.ads.base.RefreshListFragment;
import app.match.row.Item;

import java.util.ArrayList;

public class MediaListFragment extends PagedListFragment<ArrayList<Item>> {

    public RecyclerView recyclerView;
    public MediaAdapter adapter;
    /**
     * Changes only in onPostExecute after a successful load.
     */
    public int offset = 0;

    public MediaListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupSwipeRefresh(true);
        // onCreateView has already set recyclerView by this point; an instance that still has an
        // adapter reattaches it without reloading.
        if (adapter == null) {
            adapter = new MediaAdapter();
            recyclerView.setAdapter(adapter);
            reload();
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void loadMore() {
        if (!isTaskRunning()) {
            // Example: after the first page offset is 0, so the next start is 20, and once that
            // loads the next is 40; a failed page leaves offset alone, so the same start is
            // requested again.
            int nextOffset = offset + 20;
            loadPage(nextOffset, false);
        }
    }

    @Override
    public void loadPage(int page, boolean refresh) {
        // Only one task is tracked, so an unfinished older one is cancelled before the new one is
        // stored.
        if (getTask() != null) {
            getTask().cancel(true);
        }
        MediaLoadTask task  = new MediaLoadTask(this, page, refresh);
        setTask(task);
        task.execute();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.media, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_list_fragment, container, false);
        int numberOfColumns = 1;
        // The column count is chosen each time the view is created, from the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            numberOfColumns = 2;
        }
        final GridLayoutManager llm = new GridLayoutManager(getActivity(), numberOfColumns);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(llm);
        // scroll per il load more
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(llm);
        recyclerView.addOnScrollListener(endlessScrollListener);
        return view;
    }

    public class MediaLoadTask extends FragmentLoadTask<ArrayList<Item>> {

        public final	int page;
        public final	boolean refresh;

        public MediaLoadTask(Fragment f, int page, boolean refresh) {
            super(f);
            this.page = page;
            this.refresh = refresh;
        }

        @Override
        public void onPreExecute() {
            this.running = true;
            // A refresh empties the list before the request is sent.
            if (this.refresh) {
                adapter.clearItems();
            }
            // For a refresh or any later page, the swipe spinner is turned off and the pending row
            // shows the loading text instead.
            if (this.refresh || this.page > 0) {
                RefreshListFragment<ArrayList<Item>> f = (RefreshListFragment<ArrayList<Item>>) getFragment();
                if (f != null) {
                    f.setRefreshing(false);
                }
                adapter.setPendingText(getResources().getString(R.string.i18n_loading));
            }
        }

        @Override
        public ArrayList<Item> doInBackground(String... ints) {
            ArrayList<Item> result;
            try {
                String urlMedia = getResources().getString(R.string.media_audio_archivio);
                String urlMediaAlbums = getResources().getString(R.string.media_audio_albums);
                String urlMediaTag = getResources().getString(R.string.media_audio_tags);
                // The value "false" marks the service as off; the exception is reported like any
                // other failure and the task returns null.
                if (urlMediaTag.equals("false")) {
                    throw new Exception("Service not available");
                }
                // The empty album id leaves out the ordering and album parameters.
                MediaFeedParser parser = new MediaFeedParser(this, url, "", urlMedia, urlMediaAlbums, urlMediaTag, page);
                result = parser.parse();
            } catch (Exception e) {
                if (getActivity() != null) {((TCCApplication) getActivity().getApplication()).reportError(e.getMessage(), false);}
                result = null;
            }
            return result;
        }

        @Override
        public void onPostExecute(ArrayList<Item> items) {
            super.onPostExecute(items);
            if (hasActivity() && items != null) {
                adapter.removePendingItem();
                // A start of 0 replaces the adapter with a new one over the returned list,
                // dropping what was shown, and scrolls to the top.
                if (adapter == null || page == 0) {
                    adapter = new MediaAdapter(items, "media");
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(0);
                } else {
                    adapter.removePendingItem();
                    // New rows go after the current ones, and only that range is announced, so
                    // existing rows are not rebound.
                    int start = adapter.getItemCount();
                    adapter.items.addAll(start, items);
                    adapter.notifyItemRangeInserted(start, items.size());
                }
                // An empty first page puts the empty-result text in the pending row; an empty
                // later page adds nothing.
                if (page == 0 && items.size() == 0) {
                    adapter.setPendingText(getResources().getString(R.string.i18n_empty_result));
                }
                offset = page;
            } else if (hasActivity()) {
                adapter.updatePendingText(getResources().getString(R.string.error_connection));
            }
        }
    }
}
