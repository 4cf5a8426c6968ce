/*
 * Serializable Item for one parsed media record. MediaFeedLoader fills it through the trimming
 * setters and parses its publish date with the shared static formatter, and formatDate renders
 * that date on demand.
 */
package app.media.feed.model;

import app.match.row.Item;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaEntry extends Item implements Serializable {
    /**
     * Both formatters are static and shared by all instances; MediaFeedLoader parses feed dates
     * with dateTimeFormat after padding the zone.
     */
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public int kind;
    public int index;
    public String title;
    public String description;
    public Date publishDate;
    public String id;
    public String url;
    public String album;
    public String thumbUrl;

    public MediaEntry() { }

    /**
     * album is set to the empty string rather than null, while title, description and the date
     * stay unset.
     */
    public MediaEntry(int type, String id, String url, String thumbUrl) {
        this.kind = type;
        this.id = id;
        this.url = url;
        this.album = "";
        this.thumbUrl = thumbUrl;
    }

    /**
     * Returns "" when no date is set. Otherwise it builds a new formatter for the given pattern,
     * so "dd/MM" applied to 5 March gives "05/03".
     */
    public String formatDate(String template) {
        if(publishDate == null) {
            return "";
        } else {
            DateFormat format = new SimpleDateFormat(template, Locale.getDefault());
            return format.format(publishDate);
        }
    }

    /**
     * The input must be non-null because trim is called on it; whitespace around XML text bodies
     * is dropped.
     */
    public void setThumbUrl(String s) {
        this.thumbUrl = s.trim();
    }

    public void setUrl(String s) {
        this.url = s.trim();
    }
}
