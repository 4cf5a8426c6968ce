/*
 * Carries one match for a list row; a live detail load also fills in the commentary and both
 * line-ups.
 */
package app.live.model;

import java.io.Serializable;
import java.util.List;

import app.match.row.Item;
import d.e.a.a.tournament.model.Criteria;
import d.e.a.a.tournament.model.Game;

/**
 * The live match row: a Game; the match detail also holds its commentary and both line-ups.
 */
public class AdItem extends Item implements Serializable {

    public Game game;
    public List<LiveEventItem> events;
    public List<Criteria> homeLineup;
    public List<Criteria> awayLineup;

    /** A new row holding the current game. */
    public Item toItem() {
        // The copy shares the same Game but leaves events and line-ups null.
        AdItem item = new AdItem();
        item.game = game;
        return item;
    }
}
