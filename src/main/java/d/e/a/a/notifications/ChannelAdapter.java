/*
 * Extends the shared item adapter so that PushChannel items are drawn as subscription rows, while
 * all other items go to the base class. getItemViewType reports 0 for channels. onCreateViewHolder
 * builds a ChannelViewHolder for that type and gives it the adapter's click listener.
 * onBindViewHolder fills the row from the channel's loading state, selection, flags, title,
 * description and thumbnail. getSpan returns 3 where a dated header directly follows a channel
 * row.
 */
package d.e.a.a.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemAdapter;
import app.article.read.ArticleTopSection;
import app.live.model.LiveEventFilter;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.radio.RadioStartTrigger;

import java.util.List;

public class ChannelAdapter extends BaseItemAdapter {
	public ChannelAdapter() {
		super();
	}

	public ChannelAdapter(List<Item> items) {
		super(items);
	}

	/**
	 * View type 0 is reserved for channel rows and must match the branch in onCreateViewHolder().
	 */
	@Override
	public int getItemViewType(int pos) {
		Item item = items.get(pos);
		if (item instanceof PushChannel)
			return 0;
		else
			return super.getItemViewType(pos);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder genHolder, int pos) {
		// The cast to ChannelViewHolder below holds only because getItemViewType and
		// onCreateViewHolder agree that channel positions use type 0.
		Item item = items.get(pos);
		if (item instanceof PushChannel) {
			ChannelViewHolder holder = (ChannelViewHolder) genHolder;
			PushChannel pc = (PushChannel) item;
			Context context = holder.itemView.getContext();

			// While a subscription change runs, the row keeps the highlight its current selection
			// gives, but the progress bar replaces the icons.
			if (pc.loading) {
				holder.itemView.setSelected(!pc.selection.isEmpty());
				holder.loadingBar.setVisibility(View.VISIBLE);
				holder.iconsLayout.setVisibility(View.GONE);
			} else {
				holder.loadingBar.setVisibility(View.GONE);

				if (!pc.selection.isEmpty()) {
					holder.itemView.setSelected(true);

					// Live filters map flag bits 1, 2 and 4 to the first three icons. INVISIBLE
					// keeps an unset icon's slot, so the icons stay aligned. For example, flags 5
					// shows icon1 and icon3 and leaves a blank gap where icon2 sits.
					if (pc instanceof LiveEventFilter) {
						if (pc.hasFlag(1))
							holder.icon1View.setVisibility(View.VISIBLE);
						else
							holder.icon1View.setVisibility(View.INVISIBLE);
						if (pc.hasFlag(2))
							holder.icon2View.setVisibility(View.VISIBLE);
						else
							holder.icon2View.setVisibility(View.INVISIBLE);
						if (pc.hasFlag(4))
							holder.icon3View.setVisibility(View.VISIBLE);
						else
							holder.icon3View.setVisibility(View.INVISIBLE);
						holder.icon4View.setVisibility(View.GONE);
						holder.icon5View.setVisibility(View.GONE);
					}

					// Radio channels show only icon4, driven by bit 1.
					if (pc instanceof RadioStartTrigger) {
						holder.icon1View.setVisibility(View.GONE);
						holder.icon2View.setVisibility(View.GONE);
						holder.icon3View.setVisibility(View.GONE);
						if (pc.hasFlag(1))
							holder.icon4View.setVisibility(View.VISIBLE);
						else
							holder.icon4View.setVisibility(View.INVISIBLE);
						holder.icon5View.setVisibility(View.GONE);
					}

					// Article channels show only icon5, driven by bit 1.
					if (pc instanceof ArticleTopSection) {
						holder.icon1View.setVisibility(View.GONE);
						holder.icon2View.setVisibility(View.GONE);
						holder.icon3View.setVisibility(View.GONE);
						holder.icon4View.setVisibility(View.GONE);
						if (pc.hasFlag(1))
							holder.icon5View.setVisibility(View.VISIBLE);
						else
							holder.icon5View.setVisibility(View.INVISIBLE);
					}

					holder.iconsLayout.setVisibility(View.VISIBLE);
				} else {
					// Recycled holders must be reset here, or an unsubscribed row could keep a
					// previous row's highlight or icons.
					holder.itemView.setSelected(false);
					holder.iconsLayout.setVisibility(View.GONE);
				}
			}
			if (holder.nameView != null && pc.title != null)
				holder.nameView.setText(pc.title);
			else if (holder.nameView != null)
				holder.nameView.setText("");
			// The description is shown upper-cased using the default locale.
			if (holder.descView != null && pc.description != null)
				holder.descView.setText(pc.description.toUpperCase());
			else if (holder.descView != null)
				holder.descView.setText("");
			// thumbUrl must be non-null here. An empty URL loads no image and clears the view.
			if (!pc.thumbUrl.isEmpty())
				Picasso.get().load(pc.thumbUrl).into(holder.thumbView, null);
			else
				Picasso.get().load((String) null).into(holder.thumbView, null);
		} else
			super.onBindViewHolder(genHolder, pos);
	}

	/**
	 * @param viewType Type of view; 0 for a push channel row, otherwise the base type.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Every type other than 0 is built by the base class's createHolder.
		if (viewType != 0) {
			holder = createHolder(inflater, parent, viewType);
		} else {
			View v = inflater.inflate(R.layout.push_subscription_row, parent, false);
			holder = new ChannelViewHolder(v, null);
			((ChannelViewHolder) holder).setClickListener(clickListener);
		}
		return holder;
	}

	@Override
	public int getSpan(int position) {
		// Only a DatedItem whose previous item is a PushChannel gets 3. Position 0 and positions
		// past the end give 0. For example, in [channel, header], position 1 gives 3.
		int span = 0;
		if (position > 0 && getItemCount() > position) {
			Item previous = getItem(position - 1);
			Item current = getItem(position);
			if (previous instanceof PushChannel && current instanceof DatedItem) {
				span = 3;
			}
		}
		return span;
	}
}
