/*
 * Mutable media record with an audio URL and a duration, built for reuse. Fields are filled one at
 * a time, copy() takes a snapshot, and reset() clears the object for the next record.
 * formatRelative picks a display pattern based on how close the date is to today, and it builds on
 * formatDate.
 */
package app.media.feed.model;

import app.match.row.Item;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaItem extends Item implements Serializable {
    public int sequence;
    public int position;
    public String title;
    public String subtitle;
    public String id;
    public String audioUrl;
    public String thumbUrl;
	public String duration;
    public Date date;

    /**
     * Unlike MediaEntry's static formatters, these belong to each instance, so every MediaItem
     * creates its own three.
     */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * sequence becomes -1 while position becomes 0; all text fields and the date become null.
     */
    public void reset() {
		sequence = -1;
		position = 0;
        title = null;
        subtitle = null;
        id = null;
        audioUrl = null;
        thumbUrl = null;
        date = null;
		duration = null;
    }

    /**
     * The copy is shallow, so the Date object is shared and changing it through one item changes
     * the other; each copy gets new formatters.
     */
    public MediaItem copy() {
        MediaItem result = new MediaItem();

		result.sequence = sequence;
		result.position = position;
        result.title = title;
        result.subtitle = subtitle;
        result.id = id;
        result.audioUrl = audioUrl;
        result.thumbUrl = thumbUrl;
        result.date = date;
		result.duration = duration;

        return result;
    }

    /**
     * Uses the default time zone and locale. A date on the same calendar day gives HH:mm such as
     * "14:05", the same year gives "05 Mar" in an English locale, and an earlier year gives "05
     * Mar 2019". Returns "" when there is no date.
     */
    public String formatRelative() {
        if (date == null) {
            return "";
        }
        Date today = new Date();

        // Comparing formatted strings tests the calendar day, not a 24-hour window, so 23:50
        // yesterday is not treated as today.
        String dateToday = dateFormat.format(today);
        String dateEntry = dateFormat.format(date);
        if(!dateEntry.equals(dateToday)) {
            String yearToday = yearFormat.format(today);
            String yearEntry = yearFormat.format(date);
            return yearEntry.equals(yearToday) ? formatDate("dd MMM") : formatDate("dd MMM yyyy");
        } else {
            return formatDate("HH:mm");
        }
    }

    /**
     * Returns "" when there is no date; otherwise it formats with a new formatter for the given
     * pattern.
     */
    public String formatDate(String template) {
        if(date == null) {
            return "";
        } else {
            DateFormat format = new SimpleDateFormat(template, Locale.getDefault());
            return format.format(date);
        }
    }

    /**
     * Both setters require non-null input because trim is called on it.
     */
    public void setThumbUrl(String s) {
        this.thumbUrl = s.trim();
    }

    public void setAudioUrl(String s) {
        this.audioUrl = s.trim();
    }
}
