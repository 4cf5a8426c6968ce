/*
 * Caches the title text view of an inflated row, found once by the a_title id.
 */
package app.article.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class TitleViewHolder extends BaseItemHolder {

    public final TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.a_title);
    }
}
