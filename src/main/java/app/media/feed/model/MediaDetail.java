/*
 * Serializable Item holding a media record's display data, position counters and a start and end
 * date range.
 */
package app.media.feed.model;

import app.match.row.Item;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaDetail extends Item implements Serializable {
    /**
     * This formatter is static and shared by every instance.
     */
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());

    public String title;
    public String thumbUrl;
    public int index;
    public String id;
    public int total;
    /**
     * prefix and suffix start as empty strings rather than null.
     */
    public String prefix = "";
    public String suffix = "";
    public Date startDate;
    public Date endDate;
}
