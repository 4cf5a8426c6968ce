/*
 * Holds the four text views of a line-up row. tr1.bindLineupRow fills them from one CriteriaPair:
 * home on the first pair of views, away on the second.
 */
package app.news.core.common.tournament.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Line-up row holder: a home and an away player, each with shirt number and name.
 */
public class PlayerHolder extends BaseItemHolder {

    public final TextView homeNumber;
    public final TextView homeName;
    public final TextView awayNumber;
    public final TextView awayName;

    public PlayerHolder(View v) {
        super(v);
        homeNumber = v.findViewById(R.id.maglia1);
        homeName = v.findViewById(R.id.giocatore1);
        awayNumber = v.findViewById(R.id.maglia2);
        awayName = v.findViewById(R.id.giocatore2);
    }

    /** The data argument is not used. */
    public PlayerHolder(View v, Object data) {
        this(v);
    }
}
