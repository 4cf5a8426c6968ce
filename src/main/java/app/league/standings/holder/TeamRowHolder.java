/*
 * Looks up every column view of a standings row once, when the holder is built, so binding only
 * sets values. Each field maps one layout id to one column. findViewById returns null for an id
 * the layout lacks, so a binder must allow for a null field.
 */
package app.league.standings.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Standings row: position, logo, team, points and the extended columns.
 */
public final class TeamRowHolder extends BaseItemHolder {

    public final TextView positionView;
    public final ImageView logoView;
    public final TextView teamNameView;
    public final TextView pointsView;
    public final TextView playedView;
    public final TextView wonView;
    public final TextView drawnView;
    public final TextView lostView;
    public final TextView goalsForView;
    public final TextView goalsAgainstView;
    public final TextView goalDifferenceView;

    /**
     * The Object argument is never read; all state comes from the inflated view.
     */
    public TeamRowHolder(View view, Object unused) {
        super(view);
        // These ids must match the row layout's ids exactly; renaming one in the layout breaks the
        // lookup for that column only.
        positionView = view.findViewById(R.id.posizione);
        logoView = view.findViewById(R.id.logo);
        teamNameView = view.findViewById(R.id.squadra);
        pointsView = view.findViewById(R.id.punti);
        playedView = view.findViewById(R.id.giocate);
        wonView = view.findViewById(R.id.vinte);
        drawnView = view.findViewById(R.id.pareggiate);
        lostView = view.findViewById(R.id.perse);
        goalsForView = view.findViewById(R.id.golfatti);
        goalsAgainstView = view.findViewById(R.id.golsubiti);
        goalDifferenceView = view.findViewById(R.id.diffreti);
    }
}
