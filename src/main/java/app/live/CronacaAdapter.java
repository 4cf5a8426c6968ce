/*
 * Shows a match's live timeline in a RecyclerView: timeline events, timed score rows and a match
 * row each get their own view type and holder, and any other item goes to BaseItemAdapter.
 * getItemViewType picks a number from the item's class, onCreateViewHolder builds the holder for
 * that number, and onBindViewHolder casts the holder again by the item's class. These three
 * methods must stay in step or the casts fail at bind time. getSpan gives each position a value
 * that depends on the item before it and on whether it is the last row.
 */
package app.live;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseItemAdapter;
import app.live.holder.ScoreViewHolder;
import app.live.holder.TimelineEventViewHolder;
import app.live.holder.LineupViewHolder;
import app.live.model.LiveEventItem;
import app.live.model.TimedLiveEvent;
import app.match.row.Item;
import d.e.a.a.tournament.model.Game;

import java.util.Arrays;
import java.util.List;

public class CronacaAdapter extends BaseItemAdapter {

    public CronacaAdapter() {
    }

    public CronacaAdapter(List<Item> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;
        Item item = items.get(position);

        // These numbers must agree with onCreateViewHolder: 1 is cronaca_row, 2 comes from tr1.createLiveMatchHolder
        // and 3 is common_separator_default.
        if (item instanceof LiveEventItem) {

            viewType = 1;

        } else if (item instanceof TimedLiveEvent) {

            viewType = 3;

        } else if (item instanceof Game) {

            viewType = 2;

        } else {

            // Any other item class keeps the base class's view type, which onCreateViewHolder
            // sends to the 994 case or to createHolder.
            viewType = super.getItemViewType(position);
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {

        Item item = items.get(position);

        if (item instanceof LiveEventItem) {

            TimelineEventViewHolder holder = (TimelineEventViewHolder) holderBase;
            LiveEventItem liveEventItem = (LiveEventItem) item;

            // The thumbnail is shown only for the eight codes that get an icon below. Any other
            // code, or a null type, hides it so a recycled row doesn't keep showing a stale icon.
            if (liveEventItem.eventType != null && Arrays.asList("1", "2", "4", "8", "48", "128", "513", "514").contains(liveEventItem.eventType))
                holder.thumbnail.setVisibility(View.VISIBLE);
            else holder.thumbnail.setVisibility(View.GONE);

            // These checks are independent, but at most one can match because the codes differ. A
            // code outside the list leaves the previous image in place while the view is gone.
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("1"))
                holder.thumbnail.setImageResource(R.drawable.ic_live1);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("2"))
                holder.thumbnail.setImageResource(R.drawable.ic_live2);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("4"))
                holder.thumbnail.setImageResource(R.drawable.ic_live4);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("8"))
                holder.thumbnail.setImageResource(R.drawable.ic_live8);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("48"))
                holder.thumbnail.setImageResource(R.drawable.ic_live16);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("128"))
                holder.thumbnail.setImageResource(R.drawable.ic_live128);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("513"))
                holder.thumbnail.setImageResource(R.drawable.ic_live513);
            if (liveEventItem.eventType != null && liveEventItem.eventType.equals("514"))
                holder.thumbnail.setImageResource(R.drawable.ic_live514);

            if (liveEventItem.text != null) {
                holder.text.setText(liveEventItem.text);

                // Any non-null type other than "0" is bold, while a null type or "0" is normal
                // weight. The typeface is only touched when there is text to show.
                if (liveEventItem.eventType != null && !liveEventItem.eventType.equals("0"))
                    holder.text.setTypeface(null, Typeface.BOLD);
                else holder.text.setTypeface(null, Typeface.NORMAL);
            }

            // A minute takes priority over a clock time: minute "45" shows as "45'" and the hour
            // view is cleared. Otherwise the minute is cleared and the hour shows time in
            // LiveEventItem.timeFormat, or stays empty when time is null.
            if (liveEventItem.minute != null) {
                holder.minute.setText(liveEventItem.minute + "'");
                holder.hour.setText("");
            } else {
                String date = liveEventItem.time != null ? LiveEventItem.timeFormat.format(liveEventItem.time) : "";
                if (date != null) {
                    holder.minute.setText("");
                    holder.hour.setText(liveEventItem.time != null ? LiveEventItem.timeFormat.format(liveEventItem.time) : "");
                }
            }
            // Stoppage "3" shows as "+3". A null or empty value clears the view so a recycled row
            // doesn't keep an old value.
            if (liveEventItem.stoppageTime != null && !liveEventItem.stoppageTime.equals(""))
                holder.stoppageTime.setText("+" + liveEventItem.stoppageTime);
            else holder.stoppageTime.setText("");

        } else if (item instanceof TimedLiveEvent) {

            // This cast holds because view type 3 builds a ScoreViewHolder from
            // common_separator_default.
            ScoreViewHolder holder = (ScoreViewHolder) holderBase;

            TimedLiveEvent timedLiveEvent = (TimedLiveEvent) item;

            holder.leftText.setText(timedLiveEvent.title);
            // rightText is made visible on every bind, but its text changes only when time is
            // non-null.
            holder.rightText.setVisibility(View.VISIBLE);
            if (timedLiveEvent.time != null) {
                holder.rightText.setText(TimedLiveEvent.timeFormat.format(timedLiveEvent.time));
            }
        } else

        if (item instanceof Game) {

            // Binding a Game is handed to tr1, using the holder that tr1.createLiveMatchHolder
            // built for type 2.
            tr1.bindLiveMatchRow((LineupViewHolder) holderBase, (Game) item);

        } else {

            super.onBindViewHolder(holderBase, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case 1:
                holder = new TimelineEventViewHolder(inflater.inflate(R.layout.cronaca_row, parent, false), null);
                break;

            case 2:
                holder = tr1.createLiveMatchHolder(inflater, parent);
                break;

            case 3:
                holder = new ScoreViewHolder(inflater.inflate(R.layout.common_separator_default, parent, false), null);
                break;

            // None of the branches above returns 994, so it only arrives here through
            // super.getItemViewType.
            case 994:
                holder = tr1.createAdHolder(inflater, parent);
                break;

            default:
                // Every other number goes to BaseItemAdapter.createHolder.
                holder = createHolder(inflater, parent, viewType);
        }

        return holder;
    }

    @Override
    public int getSpan(int position) {
        // Position 0 always gives 0, even when it is also the last row. Two LiveEventItems in a
        // row give 1, and the last row gives 7, which overrides the 1. With 5 items, position 4
        // returns 7, and position 2 between two events returns 1.
        int span = 0;
        if (position > 0) {
            Item item1 = getItem(position - 1);
            Item item2 = getItem(position);
            if (item1 instanceof LiveEventItem && item2 instanceof LiveEventItem) {
                span = 1;
            }
            if ((position + 1) == getItemCount())
                span = 7;
        }
        return span;
    }

}
