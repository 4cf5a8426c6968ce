package app.live.model;

import java.io.Serializable;

import app.match.row.Item;
import d.e.a.a.tournament.model.Game;

/**
 * The live match row: a Game, with the ad rows placed around it.
 */
public class AdItem extends Item implements Serializable {

    public Game game;
    public Item topAd;
    public Item middleAd;
    public Item bottomAd;

    /** A new row holding the current game. */
    public Item toItem() {
        AdItem item = new AdItem();
        item.game = game;
        return item;
    }
}
