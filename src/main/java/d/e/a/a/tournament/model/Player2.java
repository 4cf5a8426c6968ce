package d.e.a.a.tournament.model;

import app.match.row.Item;

/**
 * Player row. The three-argument constructor stores its third argument in team.
 */
public class Player2 extends Item {

    public String number;
    public String name;
    public String team;

    public Player2() {
    }

    public Player2(String num, String name, String surname) {
        this.number = num;
        this.name = name;
        this.team = surname;
    }
}
