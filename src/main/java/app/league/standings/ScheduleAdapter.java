/*
 * Backs a RecyclerView list of match rows, venue rows and the base adapter's own rows, and handles
 * taps on them. getItemViewType maps Game to 1 and Venue to 2. onCreateViewHolder builds the
 * holder for each number, and onBindViewHolder casts to that same holder, so the three methods
 * must keep the numbers in step. Taps on the holders this adapter creates come back to
 * onItemClick, which opens a live screen for a game or hands a venue's city string to the system
 * as a URI.
 */
package app.league.standings;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.live.model.LiveEvent;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.league.standings.holder.DocumentRowHolder;
import app.league.standings.holder.MatchRowHolder;
import app.league.standings.holder.MatchViewBinder;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Venue;

import java.util.List;

public class ScheduleAdapter extends BaseItemAdapter implements BaseItemHolder.OnItemClickListener {

  public ScheduleAdapter(List<Item> items) {
    super(items);
  }

  public ScheduleAdapter() {
  }

  @Override
  public void onItemClick(View view, int position) {
    Item item = items.get(position);

    if (item instanceof Game) {
      Game game = (Game) item;


      // Only the first entry in headers is used. A game with an empty list ignores the tap.
      if (game.headers.size() > 0) {

        LiveEvent e = game.headers.get(0);

        Intent intent = new Intent(view.getContext(), LiveActivity.class);
        intent.putExtra("idlive", e.id);
        intent.putExtra("title", game.getTitle());
        view.getContext().startActivity(intent);
      }

    }
    if (item instanceof Venue) {
      Venue venue = (Venue) item;
      // A venue with a null city ignores the tap. Otherwise the city string is parsed as a URI and
      // opened with ACTION_VIEW.
      if (venue.city != null) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(venue.city));
        view.getContext().startActivity(intent);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    Item item = items.get(position);
    if (item instanceof Game) return 1;
    if (item instanceof Venue) return 2;
    return super.getItemViewType(position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The base class binds first. The instanceof checks below then fill the holders built for
    // types 1 and 2.
    super.onBindViewHolder(holder, position);

    Item item = items.get(position);

    if (item instanceof Game) {
      MatchViewBinder.bind((MatchRowHolder) holder, (Game) item);
    }
    if (item instanceof Venue) {
      DocumentRowHolder vh = (DocumentRowHolder) holder;

      Venue document = (Venue) item;
      String address = document.address;
      // Null fields are set to GONE and present ones back to VISIBLE, because a recycled holder
      // may still show an earlier row's text.
      if (address != null) {
        vh.addressView.setText(address);
        vh.addressView.setVisibility(View.VISIBLE);
      } else vh.addressView.setVisibility(View.GONE);
      String name = document.name;
      if (name != null) {
        vh.nameView.setText(name);
        vh.nameView.setVisibility(View.VISIBLE);
      } else vh.nameView.setVisibility(View.GONE);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The base holder is kept for every view type other than 1 and 2. Those two are replaced, and
    // their clicks are routed to this adapter's onItemClick.
    BaseItemHolder vh = createHolder(inflater, parent, viewType);

    switch (viewType) {
      case 1: {
        BaseItemHolder holder = new MatchRowHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_normal, parent, false), null);
        holder.setClickListener(this);
        vh = holder;
      }
      break;
      case 2: {
        BaseItemHolder holder = new DocumentRowHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_documento, parent, false), null);
        holder.setClickListener(this);
        vh = holder;
      }
      break;

    }
    return vh;
  }

  @Override
  public int getSpan(int position) {
    int result = 0;
    // Position 0 always gives 0. A header right after a game gives 3, and the last row gives 7
    // whatever its type. For items [header, game, game, header, venue], position 3 gives 3 and
    // position 4 gives 7.
    if (position > 0) {

      Item item1 = getItem(position - 1);
      Item item2 = getItem(position);

      if ((item1 instanceof Game) && (item2 instanceof DatedItem))
        result = 3;

      if ((position + 1) == getItemCount()) result = 7;

    }
    return result;
  }
}
