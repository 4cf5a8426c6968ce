package app.ads.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PagedListFragment<E>
	extends RefreshListFragment<E> {

	public abstract void loadPage(final int page, final boolean reload);

	public abstract void loadMore();

	/**
	 * Example: 40 items, 10 visible, first visible 26; 30 <= 31, so loadMore fires. It fires on
	 * every scroll inside the threshold and never at 500 items or more.
	 */
	public class EndlessScrollListener extends RecyclerView.OnScrollListener {
		// The minimum amount of items to have below your current scroll position
		// before loading more.
		public int visibleThreshold = 5;
		// The largest total item count seen so far
		public int previousTotal = 0;
		public LinearLayoutManager layoutManager;

		public EndlessScrollListener(LinearLayoutManager layoutManager) {
			this.layoutManager = layoutManager;
		}

		public int totalItemCount;
		public int visibleItemCount;
		public int firstVisibleItem;

		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			visibleItemCount = view.getChildCount();
			totalItemCount = layoutManager.getItemCount();

			firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

			if (totalItemCount > previousTotal) {
				previousTotal = totalItemCount;
			}

			if (totalItemCount - visibleItemCount <=
				(firstVisibleItem + visibleThreshold) && totalItemCount < 500) {

				// Do not load more when list is empty
				if (!listEmpty) loadMore();
			}
		}
	}

	@Override
	public void refresh() {
		// Every entry point restarts at page 0. Only reload clears listEmpty.
		loadPage(0, false);
	}

	@Override
	public void reload() {
		listEmpty = false;
		loadPage(0, true);
	}

	@Override
	public void loadData(boolean forced) { loadPage(0, forced); }
}
