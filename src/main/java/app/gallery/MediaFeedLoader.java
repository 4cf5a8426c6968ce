/*
 * Builds a paged media-feed request and parses the returned XML into a list of MediaEntry items.
 * parseMedia attaches SAX listeners to the tmw/media/video path. Each child-element listener
 * writes into one shared scratch MediaEntry, and the video end listener snapshots that entry into
 * the result list and then clears it. Xml.parse runs synchronously, so every listener has fired
 * and the list is complete when parseMedia returns. The optional task is checked for cancellation
 * after each video.
 */
package app.gallery;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.media.feed.model.MediaEntry;
import app.match.row.Item;

import java.text.ParseException;
import java.util.ArrayList;

public class MediaFeedLoader extends ApiRequest {
    /**
     * May be null; it is only read to check for cancellation while parsing.
     */
    public final FragmentLoadTask<ArrayList<Item>> task;

    public MediaFeedLoader(FragmentLoadTask<ArrayList<Item>> task, String group, String id, String tag, int start) {
        // id and tag must be non-null because trim is called on both. Each is appended only when
        // non-blank, and in the tag only spaces are encoded: id "" with tag "serie a" and start 0
        // gives a query ending "&tagm=serie%20a&start=0".
        super(String.format("https://%s.media.v1.feeds.example/?type=media&tipo=4%s%s&start=%s",
                group,
                id.trim().length() > 0 ? ("&id_archivio=" + id) : "",
                tag.trim().length() > 0 ? ("&tagm=" + tag.replace(" ", "%20")) : "",
                start), start);
        this.task = task;
    }

    public ArrayList<Item> parseMedia() {
        final MediaEntry entry = new MediaEntry();

        RootElement media = new RootElement("tmw");
        final ArrayList<Item> items = new ArrayList<>();

        // Listeners fire only for video elements nested under media directly under the tmw root;
        // elements elsewhere are ignored.
        Element item = media.getChild("media").getChild("video");

        item.setEndElementListener(new EndElementListener() {
            public void end() {
                // The exception escapes Xml.parse and is rethrown by the catch below, so
                // cancellation reaches the caller as the same parse-error RuntimeException.
                if(task != null && task.isCancelled()) throw new RuntimeException("Task Canceled");
                // Index is the inherited offset plus the number already parsed, so with offset 20
                // the third video gets 22.
                entry.index = offset + items.size();

                // entry is one object reused for every video, so it must be copied; adding entry
                // itself would leave every list element pointing at the last video's values.
                MediaEntry copy = new MediaEntry();
                copy.index = entry.index;
                copy.kind = entry.kind;
                copy.title = entry.title;
                copy.description = entry.description;
                copy.id = entry.id;
                copy.url = entry.url;
                copy.album = entry.album;
                copy.thumbUrl = entry.thumbUrl;
                copy.publishDate = entry.publishDate;
                items.add(copy);

                // Clearing stops a field from one video leaking into the next video when that
                // video lacks the child element.
                entry.index = -1;
                entry.kind = 0;
                entry.title = null;
                entry.description = null;
                entry.id = null;
                entry.url = null;
                entry.album = null;
                entry.thumbUrl = null;
                entry.publishDate = null;
            }
        });

        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                entry.id = body.trim();
            }
        });

        item.getChild("album").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                entry.title = body;
            }
        });

        item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                entry.description = body;
            }
        });

        item.getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                entry.setUrl(body);
            }
        });

        item.getChild("date").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // pad with zeros until the value ends in "00" so the zone part parses
                while (!body.endsWith("00")) {
                    // Appends at most two zeros: a zone of "+01" becomes "+0100", and a value
                    // already ending in "00" is left unchanged.
                    body = body + "0";
                }
                try {
                    entry.publishDate = MediaEntry.dateTimeFormat.parse(body.trim());
                } catch (ParseException ex) {
                    throw new RuntimeException(ex);
                }
            }
        });

        item.getChild("thumbs").getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                entry.setThumbUrl(body);
            }
        });

        try {
            // openStream comes from ApiRequest. Any failure, including a cancellation thrown by a
            // listener, is replaced by a RuntimeException that carries only the URL and not the
            // original cause.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, media.getContentHandler());
        } catch (Exception ex) {
            throw new RuntimeException("Parse error: " + getUrl());
        }

        return items;

    }
}
