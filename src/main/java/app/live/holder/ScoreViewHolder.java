/*
 * Looks up a row's left and right text views once, so binding sets them without searching the view
 * tree again. The ScoreData argument is unused.
 */
package app.live.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class ScoreViewHolder extends BaseItemHolder {

    public TextView leftText;
    public TextView rightText;

    public ScoreViewHolder(View v, ScoreData holder) {
        super(v);
        leftText = (TextView) v.findViewById(R.id.left);
        rightText = (TextView) v.findViewById(R.id.right);
    }
}
