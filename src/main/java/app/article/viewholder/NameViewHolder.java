/*
 * Caches a row's name text and thumbnail image, found by the nome and thumb ids. The second
 * constructor argument is only accepted.
 */
package app.article.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class NameViewHolder extends BaseItemHolder {

	public TextView nameView;
	public ImageView thumbView;

	public NameViewHolder(View view, ListSectionType nameSection) {
		super(view);
		nameView = (TextView) view.findViewById(R.id.nome);
		thumbView = (ImageView) view.findViewById(R.id.thumb);
	}
}
