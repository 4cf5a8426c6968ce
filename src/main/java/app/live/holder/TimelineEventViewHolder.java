/*
 * Caches one timeline row's views, found by id once in the constructor: hour, minute,
 * stoppageTime, the thumbnail image and the text. The LiveMatchDataHolder argument is not read,
 * and any id missing from the layout leaves its field null.
 */
package app.live.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class TimelineEventViewHolder extends BaseItemHolder {

    public TextView hour;
    public TextView minute;
    public TextView stoppageTime;
    public ImageView thumbnail;
    public TextView text;

    public TimelineEventViewHolder(View v, LiveMatchDataHolder holder) {
        super(v);

        hour = (TextView) v.findViewById(R.id.ora);
        minute = (TextView) v.findViewById(R.id.minuto);
        stoppageTime = (TextView) v.findViewById(R.id.recupero);

        thumbnail = (ImageView) v.findViewById(R.id.thumb);
        text = (TextView) v.findViewById(R.id.testo);
    }
}
