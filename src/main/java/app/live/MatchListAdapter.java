/*
 * Lists matches and lineup data in a RecyclerView, mapping games, section headings, player pairs
 * and formation headers to view types 2, 3, 1 and 4, and passing other items to BaseItemAdapter.
 * The type chosen in getItemViewType decides which holder onCreateViewHolder builds.
 * onBindViewHolder then casts to that holder by the item's class, so the three methods must agree.
 * getSpan derives a value from the pair of items at a position and from whether the row is last.
 */
package app.live;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import app.ads.base.BaseItemAdapter;
import app.live.holder.LineupViewHolder;
import app.live.holder.ModuleViewHolder;
import app.live.model.LiveLineupHeader;
import app.match.row.CenterTextHolder;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.match.row.SectionItem;
import app.news.core.common.tournament.holder.PlayerHolder;
import d.e.a.a.tournament.model.CriteriaPair;
import d.e.a.a.tournament.model.Game;

import java.util.List;
import java.util.Locale;

public class MatchListAdapter extends BaseItemAdapter{

    public MatchListAdapter(List<Item> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;
        Item item = items.get(position);

        if (item instanceof Game) {
            viewType = 2;
        } else

        if (item instanceof SectionItem) {

            viewType = 3;

        } else

        if (item instanceof CriteriaPair) {

            viewType = 1;

        } else

        if (item instanceof LiveLineupHeader) {

            viewType = 4;

        } else

        viewType = super.getItemViewType(position);

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {

        Item item = items.get(position);
        if (item instanceof Game) {

            tr1.bindLiveMatchRow((LineupViewHolder) holderBase, (Game) item);

        } else

        if (item instanceof SectionItem) {

            CenterTextHolder holder = (CenterTextHolder) holderBase;

            SectionItem sectionItem = (SectionItem) item;
            // Section text must be non-null. It is upper-cased for the device's default locale, so
            // "Group b" shows as "GROUP B".
            holder.centerText.setText(sectionItem.text.toUpperCase(Locale.getDefault()));

        } else

        if (item instanceof CriteriaPair){

            // A CriteriaPair is bound by tr1 into the PlayerHolder that type 1 builds from
            // player_row.
            tr1.bindLineupRow((PlayerHolder) holderBase, (CriteriaPair) item);

        } else

        if (item instanceof LiveLineupHeader) {

            ModuleViewHolder holder = (ModuleViewHolder) holderBase;
            LiveLineupHeader header = (LiveLineupHeader) item;
            // A null formation clears whatever text the recycled view last showed.
            holder.module1.setText(header.homeFormation != null ? header.homeFormation : "");
            holder.module2.setText(header.awayFormation != null ? header.awayFormation : "");
        } else {
            super.onBindViewHolder(holderBase, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        final LayoutInflater inflater = LayoutInflater.from( parent.getContext() );

        switch (viewType) {

            case 1: holder = new PlayerHolder(inflater.inflate(R.layout.player_row, parent, false), null); break;

            case 2: holder = tr1.createLiveMatchHolder(inflater, parent); break;

            case 3: holder = new CenterTextHolder(inflater.inflate(R.layout.common_separator_mini, parent, false)); break;

            case 4: holder = new ModuleViewHolder(inflater.inflate(R.layout.modulo_row, parent, false), null); break;

            // None of the branches above returns 994, so it comes only from the base class's view
            // type, and tr1 builds its holder.
            case 994: holder = tr1.createAdHolder(inflater, parent); break;

            default: holder = createHolder(inflater, parent, viewType);
        }

        return holder;
    }

    @Override
    public int getSpan(int position) {
        // Position 0 gives 0. A CriteriaPair followed by a DatedItem gives 3, and the last row
        // gives 7 regardless of the pair, so with 10 items position 9 returns 7.
        int span = 0;
        if (position > 0) {
            Item item1 = getItem(position - 1);
            Item item2 = getItem(position);
            if (item1 instanceof CriteriaPair && item2 instanceof DatedItem){
                span = 3;
            }
            if ((position + 1) == getItemCount())
                span = 7;
        }
        return span;
    }
}
