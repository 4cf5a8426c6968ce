/*
 * Mutable list row describing one criterion through plain fields, a trimmed name and an integer id
 * list that is created on first use. clear puts the scalar fields back to their starting values,
 * and copy builds a new Criteria from them.
 */
package d.e.a.a.tournament.model;

import app.match.row.Item;

import java.util.ArrayList;
import java.util.List;

public class Criteria extends Item {

    public int typeId = 0;
    public String category = null;
    public String season = null;
    public String region = null;
    public String name = null;
    public String code = null;
    public List<Integer> ids = null;
    public String id = null;
    public int position = 0;
    public String role = null;
    public String shirt = null;
    public String thumb = null;

    /**
     * Trims the input, so a null argument throws NullPointerException.
     */
    public void setName(String s) {
        this.name = s.trim();
    }

    /**
     * Creates the list on the first call. Duplicates and nulls are appended as given.
     */
    public void addId(Integer s) {
        if (this.ids == null) {
            this.ids = new ArrayList<Integer>();
        }
        this.ids.add(s);
    }

    public void clear() {
        typeId = 0;
        category = null;
        season = null;
        region = null;
        name = null;
        code = null;
        id = null;
        position = 0;
        role = null;
        shirt = null;
        thumb = null;
    }

    /**
     * Copies the scalar fields only; the new object's ids starts null.
     */
    public Criteria copy() {
        Criteria obj = new Criteria();
        obj.category = category;
        obj.typeId = typeId;
        obj.season = season;
        obj.region = region;
        obj.name = name;
        obj.code = code;
        obj.id = id;
        obj.position = position;
        obj.role = role;
        obj.shirt = shirt;
        obj.thumb = thumb;
        return obj;
    }
}
