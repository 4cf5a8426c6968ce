/*
 * Heading row. MatchListLoader creates one per tournament group, and MatchListAdapter shows its
 * text upper-cased.
 */
package app.match.row;

public class SectionItem extends Item {

    public String text;

    public SectionItem(String text) {
        this.text = text;
    }
}
