/*
 * Caches the views of one programme row. RadioItemAdapter looks them up once here and fills them
 * on each bind.
 */
package app.radio;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class RadioRowViewHolder extends BaseItemHolder {
	/**
	 * Holds references to the views of a radio schedule row.
	 */

	public final TextView title;
	public final TextView description;
	public final TextView date;
	public final ImageView thumb;
	public final ImageView podcastIcon;
	/**
	 * The row's selected state is what RadioItemAdapter toggles to mark the programme on air.
	 */
	public final RelativeLayout row;

	public RadioRowViewHolder(final View view) {
		super(view);

		this.row =  (RelativeLayout) view.findViewById(R.id.row);
		this.title = (TextView) view.findViewById(R.id.title);
		this.description = (TextView) view.findViewById(R.id.description);
		// The view with id hour shows the time range, for example 10:00-11:00.
		this.date = (TextView) view.findViewById(R.id.hour);
		this.thumb = (ImageView) view.findViewById(R.id.thumb);
		this.podcastIcon = (ImageView) view.findViewById(R.id.podcast);
	}
    
}
