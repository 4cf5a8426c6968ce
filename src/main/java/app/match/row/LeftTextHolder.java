/*
 * Row holder for a left TextView. The field is not final, so callers can replace it after
 * construction.
 */
package app.match.row;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class LeftTextHolder extends BaseItemHolder {

    public TextView leftText;

    public LeftTextHolder(View itemView) {
        super(itemView);
        leftText = itemView.findViewById(R.id.left);
    }

}
