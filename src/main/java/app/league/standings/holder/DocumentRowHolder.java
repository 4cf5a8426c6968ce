/*
 * View holder that finds the name and address text views once, when the row is created, so binding
 * sets text without searching the view tree again.
 */
package app.league.standings.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class DocumentRowHolder extends BaseItemHolder {

    public final TextView nameView;
    public final TextView addressView;

    public DocumentRowHolder(View view, Object unused) {
        super(view);
        nameView = view.findViewById(R.id.name);
        addressView = view.findViewById(R.id.address);
    }
}
