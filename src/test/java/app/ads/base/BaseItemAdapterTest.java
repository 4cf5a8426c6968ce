/*
 * Checks BaseItemAdapter's built-in header rows. A category, a dated row built from text, one
 * built from a Date, and the row that pending text adds at the end each get their own view type
 * and bind their text into a TextView.
 */
package app.ads.base;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.match.row.CategoryItem;
import app.match.row.DatedItem;
import app.match.row.Item;
import d.b.b.c.g.a.tr1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseItemAdapterTest {

    /**
     * Smallest concrete adapter: it supplies the span and holder methods and sends holder creation
     * to the base class's createHolder, so the built-in layouts are what gets tested.
     */
    static class Rows extends BaseItemAdapter {
        Rows() {
            super(new ArrayList<Item>());
        }
        @Override public int getSpan(int i) { return 0; }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }
    }

    @Test
    public void headerAndLoadingRowsGetTheirLayoutsAndText() {
        Date date = new Date(0);
        Rows adapter = new Rows();
        adapter.items.addAll(Arrays.asList(new CategoryItem("Serie D"), new DatedItem("Girone A"), new DatedItem(date)));
        adapter.setPendingText("Caricamento");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Three items give four rows because the pending text adds one; both DatedItem forms share
        // type 991.
        int[] types = {990, 991, 991, 992};
        // The Date row's expected text comes from tr1.formatHeaderDate, so the test does not
        // depend on a date format or time zone.
        String[] texts = {"Serie D", "Girone A", tr1.formatHeaderDate(date), "Caricamento"};
        assertEquals(4, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, types[i]);
            adapter.onBindViewHolder(holder, i);
            assertEquals(texts[i], ((TextView) holder.itemView).getText().toString());
        }
    }
}
