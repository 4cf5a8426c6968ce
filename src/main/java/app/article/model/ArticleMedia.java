package app.article.model;

import app.match.row.Item;

/**
 * Media row. type and index start at 0; the other fields start null.
 */
public class ArticleMedia extends Item {
    public String imageUrl;
    public String url;
    public String title;
    public int type = 0;
    public int index = 0;
    public ArticleMedia(String imageUrl, int type, int position) {
        this.imageUrl = imageUrl;
        this.type = type;
        this.index = position;
    }

    public ArticleMedia() {
    }
    
    /**
     * imageUrl is the picture shown, url the media opened and position is stored in index.
     */
    public ArticleMedia(String imageUrl, String url, int type, String title, int position) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.type = type;
        this.title = title;
        this.index = position;
    }
}
