/*
 * Holds the single image view of a tournament header row, found once when the holder is built so
 * each bind reuses it.
 */
package app.league.standings.match;

import android.view.View;
import android.widget.ImageView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Tournament header of a match list: its image only.
 */
public final class ChannelRowHolder extends BaseItemHolder {

    public final ImageView imageView;

    public ChannelRowHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.thumb);
    }
}
