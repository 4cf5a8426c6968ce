/*
 * Backs a RecyclerView with a mutable list of dated, category, text and ad rows, turning each
 * row's class into a view type code, building a holder from that code in createHolder, and filling
 * its text or ad content in onBindViewHolder. A single trailing text row can be tracked in
 * pendingItem: setPendingText adds it or rewrites it, and insertItem and clearItems take it out.
 * Each method that changes the list follows up with the matching notify call, so the
 * RecyclerView's positions stay in step with items.
 */
package app.ads.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;

import app.common.ui.list.banner.item.AdItem;
import app.common.ui.list.banner.holder.AdHolder;

import app.match.holder.LeftCellHolder;
import app.match.holder.PlainTextHolder;
import app.match.row.CategoryItem;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.match.row.LeftTextHolder;
import app.match.row.TextItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base adapter for dated, category, text and ad rows. Each view type code returned by getItemViewType must have
 * a matching case in createHolder.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held for subclasses; hasClickListener only checks it for null.
     */
    public BaseItemHolder.OnItemClickListener clickListener;
    // Trailing loading row, present only while shown
    public TextItem pendingItem;
    /**
     * May be null if passed to the second constructor; getItemCount then reports 0, but other
     * methods read it directly.
     */
    public List<Item> items;

    public abstract int getSpan(int position);

    public BaseItemAdapter() {
        this.items = new ArrayList<>();
    }

    public BaseItemAdapter(List<Item> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        List<Item> items = this.items;
        return items != null ? items.size() : 0;
    }

    // Maps each row kind to its view type code
    @Override
    public int getItemViewType(int position) {
        Item item = this.items.get(position);
        if (item instanceof DatedItem) {
            return 991;
        }
        if (item instanceof CategoryItem) {
            return 990;
        }
        if (item instanceof TextItem) {
            return 992;
        }
        if (item instanceof AdItem) {
            return 994;
        }
        // An unknown row class gets -1, which createHolder has no case for, so it yields a null
        // holder.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String text;
        Item item = this.items.get(position);
        // The checks are separate ifs rather than else-ifs, and each cast assumes the holder came
        // from the createHolder case for the same code.
        if (item instanceof DatedItem) {
            LeftCellHolder dateCell = (LeftCellHolder) holder;
            DatedItem datedItem = (DatedItem) item;
            Date date = datedItem.date;
            text = "";
            if (date != null) {
                TextView textView = dateCell.leftText;
                // If formatting throws, the cell shows the empty string set above.
                try {
                    text = tr1.formatHeaderDate(datedItem.date);
                } catch (Exception ignored) {}
                textView.setText(text);
            } else {
                dateCell.leftText.setText(datedItem.text);
            }
        }
        if (item instanceof CategoryItem) {
            LeftTextHolder leftTextHolder = (LeftTextHolder) holder;
            leftTextHolder.leftText.setText(((CategoryItem) item).text);
        }
        if (item instanceof TextItem) {
            ((PlainTextHolder) holder).title.setText(((TextItem) item).text);
        }
        if (item instanceof AdItem) {
            tr1.bindAdRow((AdHolder) holder, (AdItem) item);
        }
    }

    /**
     * The pending row is removed first, so position is checked against the shortened list; only
     * positions below the count are accepted, so with 3 rows, position 3 (appending) does nothing.
     */
    public void insertItem(Item item, int position) {
        this.removePendingItem();
        if (this.getItemCount() > position) {
            this.items.add(position, item);
            this.notifyItemRangeInserted(position, 1);
        }
    }

    /**
     * A fresh pending row is appended at the end with its text untrimmed, while an existing one
     * goes through updatePendingText and is trimmed.
     */
    public void setPendingText(String text) {
        if (pendingItem != null) {
            this.updatePendingText(text);
        } else {
            pendingItem = new TextItem(text);
            this.items.add(this.pendingItem);
            this.notifyItemInserted(this.items.indexOf(this.pendingItem));
        }
    }

    /**
     * Positions at or past the end give null instead of throwing; negative positions are not
     * guarded.
     */
    public Item getItem(int position) {
        return position < this.items.size() ? this.items.get(position) : null;
    }

    public boolean hasClickListener() {
        return this.clickListener != null;
    }

    /**
     * The codes match getItemViewType: 990 category, 991 dated, 992 text, 994 ad.
     */
    public BaseItemHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseItemHolder holder = null;
        switch (viewType) {
            case 990:
                holder = new LeftTextHolder(inflater.inflate(R.layout.common_separator_light, parent, false));
                break;
            case 991:
                holder = new LeftCellHolder(inflater.inflate(R.layout.common_separator_sub, parent, false));
                break;
            case 992:
                holder = new PlainTextHolder(inflater.inflate(R.layout.loading, parent, false));
                break;
            case 994:
                holder = new AdHolder(inflater.inflate(R.layout.banner_default, parent, false));
                break;
        }
        return holder;
    }

    public void clearItems() {
        // The count is taken before clearing because getItemCount() reads the live list size.
        int count = this.getItemCount();
        this.items.clear();
        this.notifyItemRangeRemoved(0, count);
        // Cleared so the next setPendingText appends a new row instead of updating one no longer
        // in the list.
        this.pendingItem = null;
    }

    public void removePendingItem() {
        if (this.pendingItem != null) {
            // The lookup assumes the pending row is still in items.
            int index = this.items.indexOf(this.pendingItem);
            this.items.remove(index);
            this.notifyItemRangeRemoved(index, 1);
            this.pendingItem = null;
        }
    }

    public void updatePendingText(String text) {
        if (this.pendingItem != null) {
            int index = this.items.indexOf(this.pendingItem);
            TextItem textItem = (TextItem) this.items.get(index);
            // text must be non-null because trim() is called on it.
            textItem.text = text.trim();
            this.notifyItemChanged(index);
        }
    }
}
