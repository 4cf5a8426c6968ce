/*
 * Data model for one article summary row, which also acts as an Html.ImageGetter. When passed to
 * Html.fromHtml, it records every img source in imageSources and gives back an empty drawable, so
 * pictures are listed separately instead of drawn inside the text.
 */
package app.article.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import app.match.row.Item;
import app.media.feed.model.MediaEntry;
import app.media.feed.model.MediaItem;
import app.media.feed.model.MediaTags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ArticleSummary extends Item implements Html.ImageGetter {
    public String id;
    public String summary;
    public String url;
    public String notificationFlag;
    public String section;
    public String typeFlags;
    public String author;
    public String category;
    public String title;
    public String source, layout;
    public String pageUrl;
    public String thumbUrl;
    public String tag;

    public Bitmap image;
    public CharSequence text;
    public Date publishDate;
    /**
     * Each instance has its own formatters using the device locale, so the month names in
     * shortDateFormat and dateFormat follow that locale.
     */
    public SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Stays -1, and the time stays "--:--", until a caller sets real values.
     */
    public int position = -1;
    public String timeText = "--:--";
    public String dateText = "";
    public List<MediaLink> mediaLinks = new Vector<MediaLink>();
    public List<MediaEntry> videos = new Vector<MediaEntry>();
    public List<MediaTags> imageSources = new Vector<MediaTags>();
    public List<MediaItem> audios = new Vector<MediaItem>();
    public List<ArticleSummary> subsections = new Vector<ArticleSummary>();
    /**
     * Treats null and empty alike, so a source of "" returns "0".
     */
    public final String getSource() {
        return source != null && !source.equals("") ? source : "0";
    }

    /**
     * The same URL is stored as both the full image and the thumbnail, and nothing is recorded if
     * imageSources was set to null.
     */
    @Override
    public Drawable getDrawable(String source) {
        // from html <img src="xxxxx">
        if (imageSources != null) {
            // add default image source
            MediaTags tags = new MediaTags();
            tags.imageUrl = source;
            tags.thumbUrl = source;
            imageSources.add(tags);
        }
        // Zero bounds mean the image takes no space in the rendered text.
        BitmapDrawable bd = new BitmapDrawable();
        bd.setBounds(0, 0, 0, 0);
        return bd;
    }
}
