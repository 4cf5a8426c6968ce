/*
 * Abstract fragment that lists push channels and lets the user choose which notification types
 * each channel subscribes to. The first time it is created, it attaches an empty ChannelAdapter
 * and calls reload(). loadData runs a ChannelLoadTask in list mode, which gets a push token,
 * parses the channel list and then replaces both items and adapter. Tapping a channel opens a
 * multi-choice dialog seeded from that channel's state. OK builds comma-joined subscribe and
 * unsubscribe lists and runs a second task in change mode for that row. Subclasses supply the
 * dialog labels and the channel type sent to the server.
 */
package d.e.a.a.notifications;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;

import app.ads.base.BaseItemHolder;
import app.ads.base.FragmentLoadTask;
import app.ads.base.RefreshListFragment;
import app.ads.base.SectionDividerDecoration;
import app.match.row.Item;

import java.util.ArrayList;

public abstract class ChannelListFragment
	extends RefreshListFragment<ArrayList<Item>>
	implements BaseItemHolder.OnItemClickListener {

	public RecyclerView recyclerView;
	public ChannelAdapter adapter;
	/**
	 * Set only when a list load succeeds. The change-mode task indexes it by adapter position, so
	 * it must be the same list the adapter shows.
	 */
	public ArrayList<Item> items;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupSwipeRefresh(true);

		// The adapter survives view recreation, but onCreateView builds a new RecyclerView, so the
		// existing adapter must be attached again.
		if ((adapter == null)) {
			adapter = new ChannelAdapter();
			recyclerView.setAdapter(adapter);
			reload();
		} else {
			recyclerView.setAdapter(adapter);
		}
	}

	@Override
	public void loadData(boolean reload) {
		// Cancelling the earlier task makes the parser stop at its next notification element, so
		// an old load cannot overwrite the new one.
		FragmentLoadTask<ArrayList<Item>> previous = getTask();
		if (previous != null) {
			previous.cancel(true);
		}
		ChannelLoadTask task = new ChannelLoadTask(this, reload);
		setTask(task);
		task.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.notifiche, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.default_list_fragment, container, false);

		recyclerView = view.findViewById(R.id.recycler_view);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		if (getActivity() != null) {
			recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity()));
		}
		recyclerView.setVerticalScrollBarEnabled(false);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_help) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_help) + "#notifications")));
		}
		super.onOptionsItemSelected(item);
		return false;
	}

	@Override
	public void onItemClick(View view, final int position) {
		// Taps are ignored while any task runs, so a row cannot be changed while the list is
		// replaced or another change is applied.
		if (isTaskRunning())
			return;

		Item item = adapter.getItem(position);
		if (item instanceof PushChannel) {
			final PushChannel channel = (PushChannel) item;

			// Holds indices into getTypes(), each once, seeded from the current selection by prefix
			// match; the dialog listener then edits it.
			final ArrayList<Integer> selected = new ArrayList<>();
			// Indices of getTypes() entries that prefix any selection entry. For example, with
			// getTypes {"a","b"}, the selection "a1,b2" gives [0,1].
			for (String sel : channel.selection.split(",")) {
				int i = 0;
				for (String str : channel.getTypes()) {
					if (sel.startsWith(str) && !selected.contains(i)) {
						selected.add(i);
					}
					i++;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.i18n_prefs_notif) + " " + channel.title);

			CharSequence[] choices = getChoiceLabels();

			// Entry i is checked when bit 2^i of flags is set. For example, flags 5 with three
			// types checks entries 0 and 2. getChoiceLabels() must return one label per getTypes()
			// entry, in the same order.
			boolean[] checkedItems = new boolean[channel.getTypes().length];
			int i = 0;
			int k = 1;
			for (String type : channel.getTypes()) {
				checkedItems[i] = (channel.flags & k) == k;
				i++;
				k *= 2;
			}

			builder.setMultiChoiceItems(choices, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
					// Removing by Integer.valueOf removes the value i, not the element at index i.
					if (isChecked) {
						selected.add(i);
					} else if (selected.contains(i)) {
						selected.remove(Integer.valueOf(i));
					}
				}
			}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// split the channel types into those to subscribe and those to unsubscribe
					ArrayList<String> subscribe = new ArrayList<>();
					ArrayList<String> unsubscribe = new ArrayList<>();
					// Each entry of channel.types goes to subscribe when it starts with a chosen
					// getTypes() entry, and otherwise to unsubscribe. For example, with types
					// "a1,b1", getTypes {"a","b"} and only index 0 chosen, subscribe is "a1" and
					// unsubscribe is "b1".
					for (String type : channel.types.split(",")) {
						boolean found = false;
						int index = 0;
						for (String str : channel.getTypes()) {
							if (type.startsWith(str) && selected.contains(index)) {
								subscribe.add(type);
								found = true;
							}
							index++;
						}
						if (!found) {
							unsubscribe.add(type);
						}
					}
					// An empty string means nothing to send for that direction, and the task then
					// skips that request.
					String[] strings = {TextUtils.join(",", subscribe), TextUtils.join(",", unsubscribe)};
					// Checked again because another task may have started while the dialog was
					// open. The empty mode makes the task apply a change rather than list
					// channels.
					if (!isTaskRunning()) {
						ChannelLoadTask task = new ChannelLoadTask(ChannelListFragment.this, "", strings, position);
						setTask(task);
						task.execute();
					}
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public abstract CharSequence[] getChoiceLabels();

	public abstract String getChannelType();

	/**
	 * Mode "list" loads the channel list. Any other mode sends params[0] as subscriptions and
	 * params[1] as unsubscriptions for one channel.
	 */
	public class ChannelLoadTask extends FragmentLoadTask {
		public String mode = "";
		public final boolean reload;
		public String[] params;
		public PushChannel channel;

		public ChannelLoadTask(Fragment fragment, String mode, String[] params, int position) {
			super(fragment);
			this.mode = mode;
			this.params = params;
			// The channel is taken from items when the task is built, so later list replacements
			// don't change which object is updated.
			this.channel = (PushChannel) items.get(position);
			this.reload = false;
		}

		public ChannelLoadTask(Fragment fragment, boolean reload) {
			super(fragment);
			this.mode = "list";
			this.reload = reload;
		}

		@Override
		public Object doInBackground(Object[] objects) {
			ArrayList<Item> result = null;
			try {

				// The fragment may have lost its activity by the time this runs in the background;
				// the result then stays null.
				FragmentActivity activity = hasActivity() ? this.getFragment().getActivity() : null;
				if (activity != null) {
					tr1.requestPushToken(activity);
					String host = getResources().getString(R.string.url_code);
					String token = tr1.getPushToken(activity);

					// With an empty token no request is made. The result stays null, which shows a
					// connection error in list mode and only clears the spinner in change mode.
					if (!token.isEmpty()) {
						if (mode.equals("list")) {
							ArrayList<String> allowedTypes = tr1.getPushTypes(host, token);
							ChannelXmlParser xml = new ChannelXmlParser(this, host, allowedTypes, getChannelType());
							result = xml.parseChannels();
						} else if (!mode.equals("list")) {
							// Subscribe runs before unsubscribe. Either failure throws into the
							// catch below, so the channel's selection changes only after both
							// succeed.
							boolean subscribed = true;
							if (!params[0].isEmpty())
								subscribed = tr1.changeSubscription(host, "subscribe", token, params[0]);
							if (!subscribed)
								throw new Exception("Error on subscription push notification");
							if (!params[1].isEmpty())
								subscribed = tr1.changeSubscription(host, "unsubscribe", token, params[1]);
							if (!subscribed)
								throw new Exception("Error on subscription push notification");
							// setSelection rebuilds flags from the subscribed types, so the row's
							// icons match them on the next bind.
							channel.setSelection(params[0]);

							// An empty, non-null list marks success. onPostExecute does not read
							// it in change mode.
							result = new ArrayList<>();
						}
					}
				}
			} catch (Exception e) {
				// Every failure, including parser errors and cancellation, is reported here and
				// leaves the result null.
				if (getActivity() != null) {
					TCCApplication application = (TCCApplication) getActivity().getApplication();
					application.reportError(e.getMessage(), false);
				}
			}
			return result;
		}

		@Override
		public void onPostExecute(Object object) {
			ArrayList<Item> items = (ArrayList<Item>) object;
			super.onPostExecute(items);

			// In list mode a successful result replaces items and the adapter. The new adapter
			// gets this fragment as its click listener.
			if (mode.equals("list")) {
				if (hasActivity() && items != null) {
					adapter.removePendingItem();
					ChannelListFragment.this.items = items;
					ChannelListFragment.this.adapter = new ChannelAdapter(items);
					adapter.clickListener = (ChannelListFragment) getFragment();
					recyclerView.setAdapter(ChannelListFragment.this.adapter);
				} else {
					// A null list result shows the connection error in the pending row.
					adapter.updatePendingText(getResources().getString(R.string.error_connection));
				}
			} else {
				// Loading is cleared whether or not the change succeeded, and the rebind shows the
				// channel's current selection.
				channel.loading = false;
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPreExecute() {
			running = true;

			// In change mode with a loaded list, only the tapped row shows a spinner. A list
			// reload clears the rows and shows loading text. A list load that is not a reload
			// leaves the view unchanged.
			if (ChannelListFragment.this.items != null && !mode.equals("list")) {
				channel.loading = true;
				adapter.notifyDataSetChanged();
			} else if (reload) {
				adapter.clearItems();
				RefreshListFragment fragment = (RefreshListFragment) getFragment();
				if (fragment != null) {
					fragment.setRefreshing(false);
				}
				adapter.setPendingText(getResources().getString(R.string.i18n_loading));
			}
		}
	}
}
