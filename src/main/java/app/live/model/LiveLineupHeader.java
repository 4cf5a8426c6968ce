package app.live.model;

import app.match.row.Item;

/**
 * Row showing the two team names above the line-up players; either name may be null.
 */
public class LiveLineupHeader extends Item {

    public String homeTeam = null;
    public String awayTeam = null;

    public LiveLineupHeader() {
        this.homeTeam = null;
        this.awayTeam = null;
    }

    public LiveLineupHeader(String team1, String team2) {
        this.homeTeam = team1;
        this.awayTeam = team2;
    }
}
