/*
 * Serializable Item for a tag entry with its id, album, description and three URLs. clear() resets
 * it so one instance can be refilled, and copy() snapshots it first.
 */
package app.media.feed.model;

import app.match.row.Item;

import java.io.Serializable;

public class MediaTags extends Item implements Serializable {
    public String id;
    public String album;
    public String description;
    public String imageUrl;
    public String thumbUrl;
    public String url;

    /**
     * Every field returns to null, so the fields of one record do not carry over into the next.
     */
    public void clear() {
        id = null;
        album = null;
        description = null;
        imageUrl = null;
        thumbUrl = null;
        url = null;
    }

    /**
     * Strings are immutable, so the copy stays unchanged by a later clear() or refill of this
     * object.
     */
    public MediaTags copy() {
        MediaTags result = new MediaTags();
        
        result.id = id;
        result.album = album;
        result.description = description;
        result.imageUrl = imageUrl;
        result.thumbUrl = thumbUrl;
        result.url = url;

        return result;
    }
}
