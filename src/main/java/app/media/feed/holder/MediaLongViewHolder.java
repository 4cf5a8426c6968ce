/*
 * Caches the long-description, description and thumbnail views of one media row, so binding code
 * can fill them without repeated lookups; the MediaHeaderHolder argument is never used.
 */
package app.media.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class MediaLongViewHolder extends BaseItemHolder {
    public TextView longDescriptionView;
    public TextView descriptionView;
    public ImageView thumbView;

    public MediaLongViewHolder(View view, MediaHeaderHolder ignored) {
        super(view);

        // findViewById returns null for an id missing from the layout, so the inflated view must
        // contain all three ids.
        longDescriptionView = view.findViewById(R.id.long_description);
        descriptionView = view.findViewById(R.id.description);
        thumbView = view.findViewById(R.id.thumb);
    }
}
