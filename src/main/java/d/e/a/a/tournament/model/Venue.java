/*
 * Place record with name, address and city, all null until set.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

public class Venue extends Item {

    public String name;
    public String address;
    public String city;
}
