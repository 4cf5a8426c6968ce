/*
 * A RecyclerView adapter that adds game rows and channel rows to the row kinds of its base
 * adapter. getItemViewType maps a Game to 1 and a Channel to 2, onCreateViewHolder builds the
 * matching holder for those numbers, and onBindViewHolder fills it using the same instanceof
 * checks. Every other item is handed back to the base adapter in all three steps. Game rows use
 * the adapter as their click listener, so tapping one opens the live screen for that game's first
 * header. getSpan returns a spacing value based on the kinds of an item and the item before it.
 */
package app.league.standings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.live.LiveActivity;
import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;
import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.league.standings.match.ChannelRowHolder;
import app.league.standings.holder.MatchRowHolder;
import app.league.standings.holder.MatchViewBinder;
import app.live.model.LiveEvent;
import app.match.row.DatedItem;
import app.match.row.Item;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Game;

import java.util.List;

public class MatchListAdapter extends BaseItemAdapter implements BaseItemHolder.OnItemClickListener
{
	public MatchListAdapter(List<Item> items)
	{
		super(items);
	}

	public MatchListAdapter()
	{
	}

    @Override
    public void onItemClick(View view, int position) {
    	// position is the adapter position reported by the clicked holder; tapping a non-Game item
    	// does nothing.
    	Item item = items.get(position);

    	if (item instanceof Game) {
			Game matchItem = (Game) item;
			List<LiveEvent> headers = matchItem.headers;

			// Show only the first
			if (headers.size() > 0) {
				// Example: a game with two headers opens the live screen with the first header's
				// id as "idlive"; a game with an empty header list does nothing.
				LiveEvent le = headers.get(0);

				Intent intent = new Intent(view.getContext(), LiveActivity.class);
				intent.putExtra("idlive", le.id);
				intent.putExtra("title", matchItem.getTitle());
				view.getContext().startActivity(intent);
			}
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		Item item = items.get(position);

        // These numbers must match the cases in onCreateViewHolder; any other item gets the base
        // adapter's type, which createHolder must then handle.
        if (item instanceof Game) {
            return 1;
        } else if (item instanceof Channel) {
            return 2;
        }

		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		Item item = items.get(position);

		// The cast holds because a Game gets type 1, and type 1 always gets a MatchRowHolder.
		if (item instanceof Game)
			MatchViewBinder.bind((MatchRowHolder) holder, (Game) item);
        else if (item instanceof Channel) {
            ChannelRowHolder channelHolder = (ChannelRowHolder) holder;
            Channel channel = (Channel) item;
            Context context = channelHolder.itemView.getContext();

            // The channel image is requested only when the channel has a url; without one a
            // recycled row drops the image of the channel it showed before.
            if (channel.logoUrl != null) {
                Picasso.get().load(channel.logoUrl).into(channelHolder.imageView, null);
            } else {
                Picasso.get().cancelRequest(channelHolder.imageView);
                channelHolder.imageView.setImageDrawable(null);
            }
        }
        else
			super.onBindViewHolder(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch (viewType)
		{
			case 1:
				// Passing this as the click listener sends taps to onItemClick; channel holders
				// get no listener here, so tapping a channel row opens nothing.
				holder = new MatchRowHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_normal, parent, false), null);
				((MatchRowHolder) holder).setClickListener(this);
				break;
            case 2:
                holder = new ChannelRowHolder(inflater.inflate(R.layout.tccdb_torneo_row_light, parent, false));
                break;
            default:
                holder = createHolder(inflater, parent, viewType);
                break;
		}

		return holder;
	}

    /**
     * Returns 5 when a Channel follows a Game, 3 when a DatedItem follows a Game, and 0 otherwise;
     * position 0 always gives 0 because it has no item before it. Example: for [Game, Channel,
     * Game, DatedItem], positions 1 and 3 give 5 and 3, and position 2 gives 0.
     */
    public int getSpan(int position) {
        int span = 0;

        if(position > 0) {
            Item oldItem = getItem(position-1);
            Item currItem = getItem(position);

            if (oldItem instanceof Game && currItem instanceof Channel) {
                span = 5;
            }
            if (oldItem instanceof Game && currItem instanceof DatedItem) {
                span = 3;
            }
        }

        return span;
    }

}
