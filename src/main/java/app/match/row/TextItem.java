/*
 * Text row item. The no-argument constructor leaves text null until it is set.
 */
package app.match.row;

public class TextItem extends Item {

    public String text;

    public TextItem() {
        super();
    }

    public TextItem(String text) {
        this.text = text;
    }
}
