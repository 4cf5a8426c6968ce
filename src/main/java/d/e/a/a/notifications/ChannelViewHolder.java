/*
 * Holds the views of one push subscription row, looked up once by id so ChannelAdapter can bind
 * them without searching again. icon1 to icon5 are the per-type indicators, and the layoutMap
 * argument is not read.
 */
package d.e.a.a.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class ChannelViewHolder extends BaseItemHolder {
	public LinearLayout iconsLayout;
	public ImageView icon1View;
	public ImageView icon2View;
	public ImageView icon3View;
	public ImageView icon4View;
	public ImageView icon5View;
	public ProgressBar loadingBar;
	public TextView nameView;
	public TextView descView;
	public ImageView thumbView;

	/**
	 * An id missing from the layout leaves its field null; the adapter checks only nameView and
	 * descView for null.
	 */
	public ChannelViewHolder(View row, EmptyHolder layoutMap) {
		super(row);
		iconsLayout = row.findViewById(R.id.icons);
		loadingBar = row.findViewById(R.id.loading);
		nameView = row.findViewById(R.id.name);
		descView = row.findViewById(R.id.desc);
		thumbView = row.findViewById(R.id.thumb);
		icon1View = row.findViewById(R.id.icon1);
		icon2View = row.findViewById(R.id.icon2);
		icon3View = row.findViewById(R.id.icon3);
		icon4View = row.findViewById(R.id.icon4);
		icon5View = row.findViewById(R.id.icon5);
	}
}
