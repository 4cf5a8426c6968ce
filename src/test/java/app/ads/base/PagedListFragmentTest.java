/*
 * Checks when a paged list fragment asks for more items while the list is scrolled. The fragment's
 * scroll listener is driven directly, with a layout manager that reports a fixed item count and
 * first visible position. A counting fragment subclass records each loadMore call. The helper
 * reports how many calls one scroll caused, so each assertion covers one combination of count,
 * position and empty flag.
 */
package app.ads.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagedListFragmentTest {

    /**
     * loadPage is left empty, so the counter only changes when the listener calls loadMore.
     */
    static class CountingFragment extends PagedListFragment<Object> {
        int more;
        @Override public void loadPage(int page, boolean reload) { }
        @Override public void loadMore() { more++; }
    }

    /**
     * Item count and first visible position come from the constructor, so a scroll can be checked
     * without laying out any items.
     */
    static class FixedLayoutManager extends LinearLayoutManager {
        final int total;
        final int first;
        FixedLayoutManager(Context context, int total, int first) {
            super(context);
            this.total = total;
            this.first = first;
        }
        @Override public int getItemCount() { return total; }
        @Override public int findFirstVisibleItemPosition() { return first; }
    }

    /**
     * Returns the change in the counter, not its total. Calls on the same fragment therefore do
     * not affect one another.
     */
    private int scroll(CountingFragment fragment, int total, int first) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView view = new RecyclerView(context);
        PagedListFragment<Object>.EndlessScrollListener listener =
                fragment.new EndlessScrollListener(new FixedLayoutManager(context, total, first));
        int before = fragment.more;
        // A vertical offset of 10 is a downward scroll.
        listener.onScrolled(view, 0, 10);
        return fragment.more - before;
    }

    @Test
    public void loadsMoreOnlyNearTheEndBelowFiveHundredAndWhileNotEmpty() {
        CountingFragment fragment = new CountingFragment();
        // With 40 items, first visible 36 triggers one load, while first visible 30 triggers none.
        assertEquals(1, scroll(fragment, 40, 36));
        assertEquals(0, scroll(fragment, 40, 30));
        // At 500 items nothing loads, even with the last item visible.
        assertEquals(0, scroll(fragment, 500, 499));
        // The listEmpty flag alone stops the load that 40 items at position 36 caused above.
        fragment.listEmpty = true;
        assertEquals(0, scroll(fragment, 40, 36));
    }
}
