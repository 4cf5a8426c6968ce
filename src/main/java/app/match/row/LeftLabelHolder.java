/*
 * Row holder that finds the TextView with id left once at construction and exposes it as a final
 * field.
 */
package app.match.row;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class LeftLabelHolder extends BaseItemHolder {

    public final TextView leftText;

    public LeftLabelHolder(View itemView) {
        super(itemView);
        leftText = itemView.findViewById(R.id.left);
    }

}
