/*
 * Loads the article sections feed, caches it as XML in the app cache directory and shows it
 * through a SectionAdapter. loadData first parses the cached file if one exists, then starts a
 * SectionsLoadTask when nothing was shown, a refresh is forced or the cache is older than two
 * hours. The task downloads into a .tmp file, parses it with SectionsParser, renames it over the
 * cache when it held at least one group and passes the result to showSections. showSections
 * flattens the groups into headers, one latest-news entry and section rows, marks the selected row
 * and installs a new adapter with the activity as listener.
 */
package app.article.read;

import android.content.Context;
import android.os.Bundle;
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
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.article.model.ArticleSection;
import app.article.model.Section;
import app.match.row.DatedItem;
import app.match.row.Item;
import d.b.b.c.g.a.tr1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SectionsFragment extends RefreshListFragment<List<ArticleSection>> {

	public RecyclerView recyclerView;

	public SectionAdapter adapter;
	/**
	 * Flattened list last shown; it stays null until showSections runs, and loadData checks it to
	 * skip a second load.
	 */
	public ArrayList<Item> sections;
	/**
	 * Path of sections.xml in the cache directory; downloads are written to this path plus ".tmp".
	 */
	public String cachePath;
	/**
	 * -1 means nothing chosen yet, so showSections reads the "position" argument instead.
	 */
	public int selectedPosition = -1;

	// Inflates the sections menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sections, menu);
	}

	// Creates the list view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.default_list_fragment, container,
				false);
		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (getActivity() != null) {
			recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
		}
		return view;
	}

	// Sets up the adapter and loads the sections
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter outlives the view, so a recreated view reattaches it without reloading; the
		// first adapter is empty and showSections replaces it.
		if (adapter == null) {
			if (cachePath == null) {
				cachePath = getActivity().getCacheDir() + "/sections.xml";
			}
			adapter = new SectionAdapter(getActivity());
			recyclerView.setAdapter(adapter);
			loadData(false);
		} else {
			recyclerView.setAdapter(adapter);
		}
	}

	// Releases the activity listener
	@Override
	public void onDetach() {
		super.onDetach();
		if (adapter != null) {
			adapter.listener = null;
		}
	}

	// Attaches the activity as listener
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (adapter != null) {
			// Runs only if an adapter already exists; on first attach it is null and showSections
			// assigns the listener instead.
			adapter.listener = (ArticleActivity)activity;
		}
	}

	public class SectionsLoadTask extends FragmentLoadTask<List<ArticleSection>> {
		public final boolean forceRefresh;
		/**
		 * Read when the task is created, which needs the fragment attached for getResources.
		 */
		public final String channelName
				= getResources().getString(R.string.channel);

		public SectionsLoadTask(Fragment fragment, boolean forceRefresh) {
			super(fragment);
			this.forceRefresh = forceRefresh;
		}

		// Save downloaded stream to temporary file
		public void saveToFile(InputStream inputStream) throws IOException {
			// Streams in 4096-byte chunks into the .tmp file, overwriting any earlier one.
			final File file = new File(cachePath + ".tmp");
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
			} catch (IOException e) {
				// A download that fails partway leaves no partial file behind.
				outputStream.close();
				file.delete();
				throw e;
			}
			// On success the stream is closed and the file kept; on a read error it is closed,
			// deleted and the error rethrown.
			outputStream.close();
		}

		@Override
		public List<ArticleSection> doInBackground(String... params) {
			// Download XML from Web
			try {
				// A blank channel leaves out the c parameter.
				final String channelPattern = channelName.trim().length() > 0
						? "&c=" + channelName : "";
				final URL url = new URL("https://" + this.url
						+ ".articles.v1.api.example/?action=section"
						+ "&thumbsize=100&charset=utf-8" + channelPattern);
				try (InputStream inputStream = tr1.openFeed(url)) {
					saveToFile(inputStream);
				}
			} catch (Exception ignored) {
			}

			// Parse XML file
			try {
				// Reached even when the download threw, since that error is swallowed; parsing
				// then uses whatever .tmp file exists, and returns null if there is none.
				File file = new File(cachePath + ".tmp");
				if (!file.exists()) {
					return null;
				}
				// Parse temporary (downloaded) file
				final List<ArticleSection> data;
				try (FileInputStream stream = new FileInputStream(new File(cachePath + ".tmp"))) {
					data = new SectionsParser(this, stream).parse();
				}
				// An empty parse never replaces the cache; the .tmp file is left in place instead.
				if (data.size() > 0) {
					file.renameTo(new File(cachePath));
				}
				return data;
			} catch (Exception e) {
				// Parse errors are reported only while attached; the method then returns null.
				if (getActivity() != null) {
					final TCCApplication application =
							(TCCApplication)getActivity().getApplication();
					application.reportError(e.getMessage(), false);
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(List<ArticleSection> data) {
			super.onPostExecute(data);
			// Null data leaves the list untouched, except on a forced refresh, where the pending
			// row shows the connection error.
			if (hasActivity() && (data != null)) {
				adapter.removePendingItem();
				showSections(data);
			} else if (forceRefresh && hasActivity()) {
				adapter.updatePendingText(getResources()
						.getString(R.string.error_connection));
			}

		}

		@Override
		public void onPreExecute() {
			// A forced refresh empties the list, stops the pull-to-refresh indicator and shows a
			// loading row until onPostExecute.
			running = true;
			if (forceRefresh) {
				adapter.clearItems();
				final RefreshListFragment fragment =
						(RefreshListFragment)getFragment();
				if (fragment != null) {
					fragment.setRefreshing(false);
				}
				adapter.setPendingText(getResources().getString(R.string.i18n_loading));
			}
		}
	}

	@Override
	public void loadData(boolean forceRefresh) {
		// Check if already loaded
		if ((sections != null) && !forceRefresh) {
			// Already loaded and no refresh asked for.
			return;
		}
		// Load sections from cache
		final File f = new File(cachePath);
		// The cache is parsed on the calling thread with no task, so no cancellation check applies
		// and any error just leaves the list unshown.
		if (f.exists()) {
			try (FileInputStream stream = new FileInputStream(new File(cachePath))) {
				final List<ArticleSection> data = new SectionsParser(null, stream).parse();
				showSections(data);
			} catch (Exception ignored) {
			}
		}
		// Download Sections from Web only if necessary (cache older than two hours)
		if ((sections == null) || forceRefresh || (f.exists() &&
				((new Date()).getTime() - f.lastModified()) > 7200000 )) {
			// 7200000 ms is two hours: a cache modified three hours ago is 10800000 ms old, so it
			// is shown and a download still runs; a missing cache leaves sections null, which also
			// starts one.
			SectionsLoadTask sectionsTask = new SectionsLoadTask(this,
					forceRefresh);
			setTask(sectionsTask);
			sectionsTask.execute();
		}
	}

	public final void showSections(List<ArticleSection> data) {
		// Groups [("Teams", [A, B]), ("", [C])] give [header Teams, latest news, A, B, C]: a group
		// with a blank title gets no header, and the latest-news entry follows the first group's
		// header.
		sections = new ArrayList<>();
		boolean first = true;
		final Section latestNewsSection = new Section();
		latestNewsSection.name = getResources()
				.getString(R.string.i18n_latest_news).trim();
		for (ArticleSection section : data) {
			if ((section.title != null) && (section.title.trim().length() > 0)) {
				sections.add(new DatedItem(section.title));
			}
			if (first) {
				sections.add(latestNewsSection);
				first = false;
			}
			for (Section s : section.entries) {
				sections.add(s);
			}
		}
		if (sections.size() > 0) {
			if (selectedPosition == -1) {
				selectedPosition = getArguments().getInt("position");
			}
			// Math.max turns -1 into 0; the chosen index must hold a Section, because it is cast.
			final int position = Math.max(0, selectedPosition);
			((Section)sections.get(position)).selected = true;
		}
		// Each call builds a new adapter, so the listener is assigned here rather than relying on
		// onAttach.
		adapter = new SectionAdapter(getActivity(), sections);
		adapter.listener = (ArticleActivity)getActivity();
		recyclerView.setAdapter(adapter);
	}
}
