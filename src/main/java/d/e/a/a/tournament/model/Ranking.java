package d.e.a.a.tournament.model;

import app.match.row.Item;

/**
 * Standings row. All figures are strings, and rows start visible.
 */
public class Ranking extends Item {

    public String points;
    public String played;
    public String won;
    public String lost;
    public boolean visible;
    public String team;
    public String position;

    public Ranking() {
        visible = true;
    }
}
