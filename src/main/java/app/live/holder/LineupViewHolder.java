/*
 * Keeps references to one line-up row's text views, found by id once in the constructor so that
 * binding code can set them directly. The LineupData argument is not read.
 */
package app.live.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.tournament.holder.PlayerViewHolder;

public final class LineupViewHolder extends PlayerViewHolder {

    public TextView tournament;
    public TextView minute;
    public TextView stoppageTime;
    public TextView event;

    public TextView homePlayers;
    public TextView awayPlayers;

    public LineupViewHolder(View v, LineupData holder) {
        super(v);

        // findViewById returns null for an id that is missing from the inflated layout, which
        // would leave that field null.
        tournament = (TextView) v.findViewById(R.id.torneo);
        minute = (TextView) v.findViewById(R.id.minuto);
        stoppageTime = (TextView) v.findViewById(R.id.recupero);
        event = (TextView) v.findViewById(R.id.evento);

        homePlayers = (TextView) v.findViewById(R.id.squadra1_players);
        awayPlayers = (TextView) v.findViewById(R.id.squadra2_players);
    }
}
