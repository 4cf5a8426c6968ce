package app.article.model;

import app.match.row.Item;

/**
 * Media row. type and index start at 0; the other fields start null.
 */
public class ArticleMedia extends Item {
    public String url;
    public String thumbUrl;
    public String title;
    public int type = 0;
    public int index = 0;
    public ArticleMedia(String url, int type, int position) {
        this.url = url;
        this.type = type;
        this.index = position;
    }

    public ArticleMedia() {
    }
    
    /**
     * urlImage is stored in url, urlVideo in thumbUrl and position in index.
     */
    public ArticleMedia(String urlImage, String urlVideo, int type, String string, int position) {
        this.url = urlImage;
        this.thumbUrl = urlVideo;
        this.type = type;
        this.title = string;
        this.index = position;
    }
}
