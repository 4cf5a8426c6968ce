/*
 * Pairs a media URL with its title; the constructor takes the title first.
 */
package app.article.model;

import app.match.row.Item;

public class MediaLink extends Item {
    public String url;
    public String title;

    public MediaLink() {
    }
    
    public MediaLink(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
