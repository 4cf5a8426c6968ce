/*
 * Caches the date, title, subtitle and thumbnail views of one media row. Its fields are final, so
 * they are bound once at construction, and the EmptyPlaceholder argument is never used.
 */
package app.media.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class MediaTitleViewHolder extends BaseItemHolder {
    public final TextView dataView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView thumbView;

    public MediaTitleViewHolder(View view, EmptyPlaceholder ignored) {
        super(view);

        // findViewById returns null for any missing id, so the layout must contain all four ids.
        dataView = view.findViewById(R.id.data);
        titleView = view.findViewById(R.id.titolo);
        subtitleView = view.findViewById(R.id.sottotitolo);
        thumbView = view.findViewById(R.id.thumb);
    }
}
