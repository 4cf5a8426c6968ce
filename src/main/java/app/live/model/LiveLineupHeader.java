package app.live.model;

import app.match.row.Item;

/**
 * Row showing the two teams' formations above the line-up players; either may be null.
 */
public class LiveLineupHeader extends Item {

    public String homeFormation = null;
    public String awayFormation = null;

    public LiveLineupHeader() {
        this.homeFormation = null;
        this.awayFormation = null;
    }

    public LiveLineupHeader(String homeFormation, String awayFormation) {
        this.homeFormation = homeFormation;
        this.awayFormation = awayFormation;
    }
}
