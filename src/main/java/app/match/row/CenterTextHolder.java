/*
 * Row holder that finds the TextView with id center once at construction. The match list binds its
 * section headings into it.
 */
package app.match.row;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class CenterTextHolder extends BaseItemHolder {

    public final TextView centerText;

    public CenterTextHolder(View itemView) {
        super(itemView);
        centerText = itemView.findViewById(R.id.center);
    }

}
