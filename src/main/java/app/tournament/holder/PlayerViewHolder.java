/*
 * Holds the six views of a match row (home and away names, scores and crests), found once so
 * binding only sets their content.
 */
package app.tournament.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Match row holder: the two teams' names, goals and crests.
 */
public class PlayerViewHolder extends BaseItemHolder {

    /**
     * Not final, unlike the other holders, so a binder may replace a view reference after
     * construction.
     */
    public TextView homeName;
    public TextView awayName;
    public TextView homeScore;
    public TextView awayScore;
    public ImageView homeLogo;
    public ImageView awayLogo;

    public PlayerViewHolder(View v) {
        super(v);
        homeName = v.findViewById(R.id.squadra1);
        awayName = v.findViewById(R.id.squadra2);
        homeScore = v.findViewById(R.id.reti1);
        awayScore = v.findViewById(R.id.reti2);
        homeLogo = v.findViewById(R.id.scudetto1);
        awayLogo = v.findViewById(R.id.scudetto2);
    }
}
