/*
 * Downloads one page of an audio archive feed and turns it into MediaItem rows. The constructor
 * builds the query from the base host, the archive name, the optional archive id, tags and album
 * id, and the page as the start value. parse sets SAX listeners on tmw/media/audio: the child
 * element listeners fill one shared MediaItem. At the end of each audio element it stamps a
 * sequence number, appends a copy and resets the shared item. A read, parse or listener failure,
 * task cancellation included, is rethrown as "Parse error" with the URL.
 */
package app.gallery;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.match.row.Item;
import app.media.feed.model.MediaItem;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MediaFeedParser extends ApiRequest {

    /**
     * May be null, in which case parse never stops early.
     */
    public final FragmentLoadTask<ArrayList<Item>> task;

    public MediaFeedParser(FragmentLoadTask<ArrayList<Item>> task, String baseUrl, String albumId, String archiveName, String archiveId, String tags, int page) {
        // Example: albumId "7", tags "a b" and a blank archiveId give the date ordering,
        // "&tagm=a%20b" and "&ida=7" but no id_archivio; archivio is always added, even for an
        // empty name.
        super(String.format("https://%s.media.v1.feedapi.example/?type=media%s&tipo=2%s%s%s%s&start=%s",
                baseUrl,
                (albumId.trim().length() > 0 ? "&order=data_media%20desc": ""),

                "&archivio=" + archiveName,
                (archiveId.trim().length() > 0 ? "&id_archivio=" + archiveId : ""),
                (tags.trim().length() > 0 ? "&tagm=" + tags.replace(" ", "%20") : ""),
                (albumId.trim().length() > 0 ? "&ida=" + albumId : "") , page), page);
        this.task = task;
    }

    public ArrayList<Item> parse() {
        // One mutable item is reused for every entry; the list only ever receives copies of it.
        final MediaItem item = new MediaItem();
        RootElement root = new RootElement("tmw");
        final ArrayList<Item> list = new ArrayList<>();
        Element audio = root.getChild("media").getChild("audio");
        audio.setEndElementListener(new EndElementListener() {
            public void end() {
                if (task != null && task.isCancelled())
                    throw new RuntimeException("Task Canceled");
                // Example: with offset 20 the first audio gets sequence 20 and the third gets 22.
                item.sequence = offset + list.size();
                list.add(item.copy());
                item.reset();
            }
        });
        audio.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.id = body.trim();
            }
        });
        audio.getChild("album").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.title = body;
            }
        });
        audio.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.subtitle = body;
            }
        });
        audio.getChild("url").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.setAudioUrl(body);
            }
        });
        audio.getChild("date").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // pad with zeros until the value ends in "00" so the zone part parses
                while (!body.endsWith("00")) {
                    body = body + "0";
                }
                // Example: "2025-03-09T15:00:00+01" becomes "2025-03-09T15:00:00+0100" and keeps its
                // time, and a value already ending in "00" is unchanged. A parse failure aborts the
                // whole feed.
                try {
                    item.date = item.dateTimeFormat.parse(body.trim());
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        audio.getChild("durata").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Example: 3720 seconds gives 62 total minutes and 1 hour, so minutes is 62 - 60 =
                // 2 and the text is "1h 2m"; 300 seconds gives "5m". A non-numeric body throws and
                // ends the parse.
                int seconds = Integer.parseInt(body);
                long total = seconds;
                int weeks = (int) (TimeUnit.SECONDS.toDays(total) / 7L);
                long days = TimeUnit.SECONDS.toDays(total);
                // weekDays plus the leftover days equals days, so the hours line subtracts exactly
                // days * 24 hours.
                long weekDays = weeks * 7;
                // hours left once whole days are taken away
                long hours = TimeUnit.SECONDS.toHours(total) - TimeUnit.DAYS.toHours((int) (days - weekDays))
                        - TimeUnit.DAYS.toHours(weekDays);
                // Minutes within the hour; whole days are not shown, so 90061 seconds (1 day, 1
                // hour, 1 minute) also gives "1h 1m".
                long minutes = TimeUnit.SECONDS.toMinutes(total) - TimeUnit.SECONDS.toHours(total) * 60L;
                if (hours > 0L) {
                    item.duration = hours + "h " + minutes + "m";
                } else {
                    item.duration = minutes + "m";
                }
            }
        });
        audio.getChild("thumbs").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.setThumbUrl(body);
            }
        });
        // The stream is closed whether parsing ends normally or not, and the body is read as
        // UTF-8.
        try (InputStream in = this.openStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Cancellation, a bad date, a bad duration and a read failure all surface with this
            // same message.
            throw new RuntimeException("Parse error: " + getUrl());
        }
        return list;
    }
}
