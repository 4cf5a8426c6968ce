/*
 * View holder for a match row that looks up all eight views by id once, when the row is created;
 * MatchViewBinder.bind then only sets their content and visibility.
 */
package app.league.standings.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Match row: time, the two teams with their crests, the score, a detail line and the live mark.
 */
public final class MatchRowHolder extends BaseItemHolder {

    public final TextView timeView;
    public final TextView homeView;
    public final TextView awayView;
    public final ImageView homeLogo;
    public final ImageView awayLogo;
    public final TextView scoreView;
    public final TextView detailView;
    public final View liveView;

    /**
     * Each id is looked up in view; a layout lacking one leaves that field null, and binding it
     * would then throw.
     */
    public MatchRowHolder(View view, Object unused) {
        super(view);
        timeView = view.findViewById(R.id.ora);
        homeView = view.findViewById(R.id.squadra1);
        awayView = view.findViewById(R.id.squadra2);
        homeLogo = view.findViewById(R.id.thumb1);
        awayLogo = view.findViewById(R.id.thumb2);
        scoreView = view.findViewById(R.id.risultato);
        detailView = view.findViewById(R.id.note);
        liveView = view.findViewById(R.id.live);
    }
}
