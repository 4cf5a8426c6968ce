/*
 * Binds scorer rankings into a RecyclerView list, one row per Ranking, each showing the rank, the
 * name, the team with its goal count, and a photo loaded by Picasso. Ranking items use view type 1
 * and ScorerRowHolder. The base adapter handles the view type, holder and binding of every other
 * item, and no click listener is attached.
 */
package app.league.standings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.ads.base.ImageLoadListener;
import app.match.row.Item;
import app.league.standings.holder.MatchViewBinder.ScorerRowHolder;
import d.e.a.a.tournament.model.Ranking;

import java.util.List;

public class ScorersAdapter extends BaseItemAdapter {

  public ScorersAdapter(List<Item> items) {
    super(items);
  }

  public ScorersAdapter() {
  }

  @Override
  public int getItemViewType(int position) {
    Item item = items.get(position);
    int result;
    if (item instanceof Ranking) {
      result = 1;
    } else {
      result = super.getItemViewType(position);
    }

    return result;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);

    Item item = items.get(position);

    if (item instanceof Ranking) {
      ScorerRowHolder vh = (ScorerRowHolder) holder;
      Ranking rowItem = (Ranking) item;

      Context context = vh.itemView.getContext();

      // A rank shared with the row above is dimmed to 20% opacity.
      if(rowItem.positionChanged) {
        // Both branches set the alpha, because a recycled holder may still carry the dimmed value
        // from another row.
        vh.positionView.setAlpha(1);
      } else {
        vh.positionView.setAlpha(0.20f);
      }

      vh.positionView.setText(rowItem.position);

      vh.nameView.setText(rowItem.name);

      // The text is team, " - ", goals, then " Gol". For example, team "Ravenna" and goals 12 give
      // "Ravenna - 12 Gol".
      vh.goalsView.setText(rowItem.team+ " - " + rowItem.goals + " Gol");


      // The same Picasso request is first fetched with an ImageLoadListener and then drawn into
      // photoView.
      RequestCreator b = Picasso.get().load(rowItem.thumb);
      b.fetch(new ImageLoadListener());
      b.into(vh.photoView, null);


    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    BaseItemHolder vh = createHolder(inflater, parent, viewType);
    switch (viewType) {
      case 1:
        // Only type 1 replaces the holder that createHolder returned. Every other type keeps the
        // base holder.
        vh = new ScorerRowHolder(inflater.inflate(R.layout.tccdb_girone_classifica_marcatore_row, parent, false), null);
        break;
    }
    return vh;
  }

  @Override
  public int getSpan(int position) {
    // Returns 0 for every position, including the last row.
    return 0;
  }
}
