/*
 * Record for one side of a match. Each setter trims its argument, so a null argument throws
 * NullPointerException. clear sets all eight fields to null, and copy moves each of them into a
 * new Side.
 */
package d.e.a.a.tournament.model;

public class Side {

    public String id;
    public String name;
    public String code;

    public String shortName;
    public String coach;
    public String crest;
    public String logo;
    public String shirt;

    public void setCrest(String s) {
        this.logo = s.trim();
    }

    public void setCoach(String s) {
        this.coach = s.trim();
    }

    public void setId(String s) {
        this.id = s.trim();
    }

    public void setShirt(String s) {
        this.shirt = s.trim();
    }

    public void setName(String s) {
        this.name = s.trim();
    }

    public void setShortName(String s) {
        this.shortName = s.trim();
    }

    public void clear() {
        id = null;
        shirt = null;
        name = null;
        shortName = null;
        code = null;
        coach = null;
        crest = null;
        logo = null;
    }

    /**
     * Every field is a String, so the copy shares no mutable state with the original.
     */
    public Side copy() {
        Side obj = new Side();
        obj.id = id;
        obj.shirt = shirt;
        obj.name = name;
        obj.shortName = shortName;
        obj.code = code;
        obj.coach = coach;
        obj.crest = crest;
        obj.logo = logo;
        return obj;
    }
}
