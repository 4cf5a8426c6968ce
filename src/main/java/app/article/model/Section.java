/*
 * Plain fields, filled and read directly by callers; extending Item lets a section be one row of
 * the shared lists.
 */
package app.article.model;

import app.match.row.Item;

/**
 * One entry of the sections feed: the filters it selects and its thumbnail; selected marks the
 * chosen row.
 */
public class Section extends Item {
    public String name;
    public String sectionId;
    public String teamId;
    public String tournaments;
    public String channel;
    public String url;
    public String thumbUrl;
    public boolean selected;
}
