/*
 * Holds a titled group of entries, starting from an empty mutable list.
 */
package app.article.model;

import java.util.ArrayList;
import java.util.List;

import app.match.row.Item;

public class ArticleSection extends Item {

    public String title;
    public List<Section> entries = new ArrayList<Section>();

}
