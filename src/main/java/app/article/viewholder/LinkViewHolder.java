/*
 * Caches a link row's text and thumbnail views, looked up once by their ids when the holder is
 * created.
 */
package app.article.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class LinkViewHolder extends BaseItemHolder {

    /**
     * Both fields are null if the layout lacks the link or thumb ids.
     */
    public final TextView linkView;
    public final ImageView thumbView;

    public LinkViewHolder(View view) {
        super(view);
        linkView = (TextView) view.findViewById(R.id.link);
        thumbView = (ImageView) view.findViewById(R.id.thumb);
    }
}
