/*
 * Wraps a single title string so it can be stored as a list item.
 */
package app.article.model;

import app.match.row.Item;

public class TextItem extends Item {

    public String title;

    public TextItem() {
        
    }
    
    public TextItem(String title) {
        this.title = title;
    }

}
