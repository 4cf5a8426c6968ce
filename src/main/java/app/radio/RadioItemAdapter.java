/*
 * Adapter for the radio schedule list. It adds a programme row type to the base item adapter and
 * uses the base behaviour for every other item. RadioProgram items get view type 1, which
 * onCreateViewHolder maps to a RadioRowViewHolder. onBindViewHolder fills that holder with the
 * title, times, podcast marker and thumbnail.
 */
package app.radio;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.match.row.Item;

import java.util.List;

import com.squareup.picasso.Picasso;

public class RadioItemAdapter extends BaseItemAdapter {

	public RadioItemAdapter() {
    }

	public RadioItemAdapter(final List<Item> items) {
        super(items);
    }

	@Override
	public int getItemViewType(final int position) {
		final Item item = this.items.get(position);

		if (item instanceof RadioProgram) {
			// This must match the viewType == 1 check in onCreateViewHolder, or programme rows
			// would get the wrong holder.
			return 1;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The superclass binds first. Programme rows then override their own views.
		super.onBindViewHolder(holder, position);

		// Update elements

		final Item item = this.items.get(position);

		if (item instanceof RadioProgram) {
			final RadioRowViewHolder vh = (RadioRowViewHolder) holder;
			final RadioProgram p = (RadioProgram) item;
			final Context context = vh.itemView.getContext();

			if (p.onAir) {
				// The on-air row is marked selected and gets a fixed grey background.
				vh.row.setSelected(true);
				vh.itemView.setBackgroundResource(R.color.tccGrayLight);

			} else {
				vh.row.setSelected(false);
				// Recycled holders may still carry the on-air background. Resolving the theme's
				// selectable background resets it for rows that are not on air.
				final TypedValue outValue = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
				vh.itemView.setBackgroundResource(outValue.resourceId);
			}

			if (p.title != null) {
				vh.title.setText(p.title);
			}
			if (p.description != null) {
				vh.description.setText(p.description);
			}
			// For example, 10:00 and 11:00 give "10:00-11:00", or "10:00-11:00 REPLICA" for a
			// repeat. The text is shown only when both times exist, and cleared otherwise.
			String hours = p.startTime + "-" + p.endTime;
			if (p.replica) {
				hours = hours + " REPLICA";
			}
			if (p.startTime != null && p.endTime != null) {
				vh.date.setText(hours);
			} else {
				vh.date.setText("");
			}
			// A podcastId of 0 or less hides the podcast icon.
			if (p.podcastId > 0) {
				vh.podcastIcon.setVisibility(View.VISIBLE);
			} else {
				vh.podcastIcon.setVisibility(View.GONE);
			}
			if (p.thumbUrl != null) {
				Picasso.get().load(p.thumbUrl).into(vh.thumb);
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Create a new view.

		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The base holder is created for every view type, but it is used only when viewType is not
		// 1.
		final BaseItemHolder toSuperClass = this.createHolder(inflater, parent, viewType);
		BaseItemHolder vh = null;

		if (viewType == 1) {
				final View v = inflater.inflate(R.layout.radio_row, parent, false);
                vh = new RadioRowViewHolder(v);

                // The click listener is attached only when one is set. Otherwise programme rows do
                // not respond to taps.
                if (this.hasClickListener()) {
                    vh.setClickListener(this.clickListener);
                }

		} else {
			vh = toSuperClass;
		}
		return vh;
	}

    @Override
	public int getSpan(final int position) {
		return 1;
	}

}
