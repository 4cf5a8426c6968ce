package app.soccer.feed.core.tournament.model;

import d.e.a.a.tournament.model.NoteItem;

/**
 * A numbered points-penalty note of the standings: its index as marker, "-N punti" as label,
 * the reason as detail.
 */
public class PenaltyNote extends NoteItem {

    /**
     * The arguments reach NoteItem reordered as desc, index, text; keep that order when changing
     * either constructor.
     */
    public PenaltyNote(String index, String text, String desc) {
        super(desc, index, text);
    }
}
