/*
 * Row holder that finds the TextView with id text once at construction and keeps it for adapters
 * to bind.
 */
package app.match.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class PlainTextHolder extends BaseItemHolder {

    public final TextView title;

    public PlainTextHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.text);
    }

}
