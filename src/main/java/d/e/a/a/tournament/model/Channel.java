/*
 * Plain data holder: every field is public and mutable, the two lists start as empty ArrayLists so
 * rows can be appended without null checks, and live, flag and both counts start false or zero.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * A tournament row (torneo) with its groups; also the tournament header of a match list.
 */
public class Channel extends Item {

    public String id;
    public String statId;
    public String title;
    public String subtitle;
    public String color;
    public String logoUrl;
    public boolean live = false;
    public int fixtureCount = 0;
    public int groupCount = 0;
    public List<Group> groups = new ArrayList<>();
    public List<String> notes = new ArrayList<>();
    public boolean flag = false;
}
