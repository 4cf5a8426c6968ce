/*
 * List row item that carries one mutable text value.
 */
package app.match.row;

public class CategoryItem extends Item {

    public String text;

    public CategoryItem(String text) {
        this.text = text;
    }
}
