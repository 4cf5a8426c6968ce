/*
 * Base type for list rows. Adapters pick views by testing which subclass an item is.
 */
package app.match.row;

public class Item {

    public Item() {
    }
}
