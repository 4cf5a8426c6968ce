/*
 * List row item carrying one mutable text value, set at construction.
 */
package app.match.row;

public class LabelItem extends Item {

    public String text;

    public LabelItem(String text) {
        this.text = text;
    }
}
