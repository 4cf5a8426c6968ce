package d.e.a.a.tournament.model;

import app.match.row.Item;

/**
 * Scorer row. All figures are strings, and rows start with positionChanged set.
 */
public class Ranking extends Item {

    public String points;
    public String name;
    public String team;
    public String thumb;
    public boolean positionChanged;
    public String position;
    public String goals;
    public String shirt;

    public Ranking() {
        positionChanged = true;
    }
}
