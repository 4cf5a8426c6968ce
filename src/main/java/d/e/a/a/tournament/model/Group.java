/*
 * Named group holding its fixtures in order; the fragment emits a header whenever groupName
 * changes.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

import java.util.ArrayList;
import java.util.List;

public class Group extends Item {

    public String groupName;
    public String title;
    public boolean expanded = false;

    public List<Fixture> matches = new ArrayList<>();
}
