/*
 * Caches the date, album, description and thumbnail views of one media row, so binding code can
 * fill them directly; the SpacerPlaceholder argument is never used.
 */
package app.media.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class MediaSimpleViewHolder extends BaseItemHolder {
    public TextView dataView;
    public TextView albumView;
    public TextView descriptionView;
    public ImageView thumbView;

    public MediaSimpleViewHolder(View view, SpacerPlaceholder ignored) {
        super(view);

        // findViewById returns null for any missing id, so the layout must contain all four ids.
        dataView = view.findViewById(R.id.data);
        albumView = view.findViewById(R.id.album);
        descriptionView = view.findViewById(R.id.description);
        thumbView = view.findViewById(R.id.thumb);
    }
}
