/*
 * Loads the photos of one gallery into a grid. onCreateView attaches a GalleryAdapter over the
 * items list and starts a GalleryLoadTask when that list is empty. The task builds the feed
 * address from string resources, the gallery id in the arguments and an optional team tag. It
 * parses the feed with PhotoFeedParser in the background and, on success, replaces the list
 * contents and notifies the adapter. The fragment is retained across configuration changes, so
 * items and adapter survive and a rebuilt view shows them without reloading; onPause cancels an
 * unfinished task.
 */
package app.gallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.media.GridGalleryGridView;
import com.tcc.android.tuttoseried.R;

import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.match.row.Item;
import app.media.feed.model.MediaDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GalleryFragment extends RefreshListFragment<ArrayList<Item>> {

    public GalleryAdapter adapter;
    public ArrayList<Item> items = new ArrayList<Item>();
    /**
     * A task that has been garbage collected counts as not running.
     */
    public WeakReference<GalleryLoadTask> loadTaskRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public boolean isTaskRunning() {
        return loadTaskRef != null && loadTaskRef.get() != null && !loadTaskRef.get().getStatus().equals(AsyncTask.Status.FINISHED);
    }

    public static MediaDetail getGalleryContainer(GalleryFragment f) {
		// Throws ClassCastException if the entry is not a MediaDetail. A missing entry gives null,
		// and reading id then throws inside the load, which is reported as an error.
		return (MediaDetail) f.getArguments().getSerializable("gallery_container");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.galleries_grid, container, false);

        GridView gridview = (GridGalleryGridView) v.findViewById(R.id.gridView);
        if(gridview != null)
        {

            // Created once per fragment instance; a rebuilt view reuses it together with items.
            if (this.adapter == null) {
                this.adapter = new GalleryAdapter(this.getActivity(), R.layout.galleries_grid_item, items);
            }

            gridview.setAdapter(this.adapter);

            if(items.size() == 0) {
                loadData(false);
            }
        }

        return v;
    }

    @Override
    public void loadData(boolean forceUpdate) {
        GalleryLoadTask task  = new GalleryLoadTask(this);
        loadTaskRef = new WeakReference<>(task);
        task.execute();
    }

    // Task
    public class GalleryLoadTask extends FragmentLoadTask<ArrayList<Item>> {

        public GalleryLoadTask(Fragment f) {
            super(f);
        }

        @Override
        public void onPreExecute() {
            this.running = true;

        }

        @Override
        public ArrayList<Item> doInBackground(String[] values) {

            ArrayList<Item> result;

            try {
                String photoBaseUrl = getResources().getString(R.string.url_code);
                String team = getResources().getString(R.string.team);
                // An empty category leaves the team filter off; spaces in it are encoded as %20
                // only when the address is joined.
                String category = "";
                if (team.trim().length() > 0) {
                    category = "&taga="+team;
                }

                PhotoFeedParser parser = new PhotoFeedParser(this, "https://"+photoBaseUrl+".photos.v1.feedapi.example/?charset=iso-8859-1&step=300&type=photo&ida=" + getGalleryContainer(GalleryFragment.this).id+ category.replace(" ", "%20"));
                // The parser returns MediaTags; they are copied into a list of Item so they fit
                // the fragment's items.
                result = new ArrayList<Item>(parser.parse());
            } catch (Exception e) {
                if (getActivity() != null){
                    ((TCCApplication) getActivity().getApplication()).reportError(e.getMessage(), false);
                }
                // A null result makes onPostExecute keep whatever is already shown.
                result = null;
            }
            return result;
        }

        @Override
        public void onPostExecute(ArrayList<Item> item) {
            super.onPostExecute(item);
            // Without an attached activity or after a failed load, the current grid stays as it
            // is.
            if (this.hasActivity() && item != null) {
                items.clear();
                items.addAll(item);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isTaskRunning()) {
            // PhotoFeedParser checks isCancelled after each photo and throws, so a cancelled load
            // stops before the end of the feed and its doInBackground returns null.
            loadTaskRef.get().cancel(true);
        }
    }
}
