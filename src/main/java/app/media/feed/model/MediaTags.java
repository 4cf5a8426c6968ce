package app.media.feed.model;

import app.match.row.Item;

import java.io.Serializable;

public class MediaTags extends Item implements Serializable {
    public String first;
    public String artist;
    public String album;
    public String genre;
    public String duration;
    public String url;

    public void clear() {
        first = null;
        artist = null;
        album = null;
        genre = null;
        duration = null;
        url = null;
    }

    public MediaTags copy() {
        MediaTags result = new MediaTags();
        
        result.first = first;
        result.artist = artist;
        result.album = album;
        result.genre = genre;
        result.duration = duration;
        result.url = url;

        return result;
    }
}
