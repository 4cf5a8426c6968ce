/*
 * List row holding either a date or a text. Each constructor sets one and leaves the other null.
 */
package app.match.row;

import java.util.Date;

public class DatedItem extends Item {

    public Date date;

    public String text;

    public DatedItem(Date date) {
        this.date = date;
    }

    public DatedItem(String text) {
        this.text = text;
    }
}
