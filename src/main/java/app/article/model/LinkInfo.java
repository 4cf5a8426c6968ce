/*
 * Plain holder for a link's type, title, target and thumbnail.
 */
package app.article.model;

import app.match.row.Item;

public class LinkInfo extends Item {
    public String type;
    public String title;
    public String url;
    public String thumbUrl;

}
