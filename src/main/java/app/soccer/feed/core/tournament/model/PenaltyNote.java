package app.soccer.feed.core.tournament.model;

import d.e.a.a.tournament.model.Player2;

/**
 * A numbered points-penalty note of the standings: marker index in name, "-N punti" in team,
 * the reason in number.
 */
public class PenaltyNote extends Player2 {

    public PenaltyNote(String index, String text, String desc) {
        super(desc, index, text);
    }
}
