/*
 * Data holder for one standings line: position, points and the goal and penalty figures are kept
 * as strings ready to show, while played, wins, draws and losses are ints that start at zero.
 */
package d.e.a.a.tournament.model;

import android.graphics.drawable.GradientDrawable;

import app.match.row.Item;

/**
 * A team row of the standings table; an empty one stands for the column titles.
 */
public class StandingRowItem extends Item {

    public String name;
    public CharSequence label;
    public String position;
    public String points;
    public int played = 0;
    public int wins = 0;
    public int draws = 0;
    public int losses = 0;
    public String goalsFor;
    public String goalsAgainst;
    public String goalDiff;
    public String gamesDiff;
    public String penalty;
    public String penaltyRank;
    public String penaltyDesc;
    public String color;
    public String thumb;
    public String note;
    public GradientDrawable background;
}
