/*
 * Parses three served media feeds: the photo album list, the second page of audio items, and the
 * radio schedule for two day values. Each test calls a parser directly and checks the fields the
 * parsed items hold. The audio test also reads the recorded requests to confirm the page offset
 * reached the feed URL.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.match.row.Item;
import app.media.feed.model.MediaDetail;
import app.media.feed.model.MediaItem;
import app.radio.RadioProgram;
import app.radio.RadioScheduleLoader;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class MediaFeedsTest {
    @Rule public final Feeds feeds = new Feeds();

    @Test
    public void albumListParsesTheServedAlbums() {
        // Takes the full album feed URL, asking for 20 albums from offset 0.
        List<Item> albums = new AlbumXmlParser(null, "https://tuttoseried.photos.v1.feedapi.example/"
                + "?charset=iso-8859-1&type=album&step=20&start=0", 0).parseAlbums();
        assertEquals(2, albums.size());
        MediaDetail first = (MediaDetail) albums.get(0);
        assertEquals("101", first.id);
        // The prefix keeps its trailing space as served.
        assertEquals("Trapani - Siracusa ", first.prefix);
        assertEquals("Girone I, 24a giornata", first.suffix);
        assertEquals(3, first.total);
        // A missing suffix is read as an empty string, not null.
        assertEquals("", ((MediaDetail) albums.get(1)).suffix);
    }

    @Test
    public void secondAudioPageAsksForTheSecondPage() {
        // The last argument is the offset. The last recorded request ends in "&start=20", and the
        // item's sequence is also 20.
        List<Item> page = new MediaFeedParser(null, "tuttoseried", "", "audio", "", "", 20).parse();
        List<String> requests = feeds.requests();
        assertTrue(requests.get(requests.size() - 1).endsWith("&start=20"));
        assertEquals(1, page.size());
        MediaItem item = (MediaItem) page.get(0);
        assertEquals("Mercato dilettanti", item.title);
        assertEquals(20, item.sequence);
        assertEquals("5m", item.duration);
        // 2025-01-31T18:00:00+01 keeps its time of day, which today's items show
        assertEquals(1738342800000L, item.date.getTime());
    }

    @Test
    public void scheduleGivesTheServedProgrammesOfTheDay() {
        // The fourth argument selects the day: "7" gives two programmes and "1" gives three.
        List<RadioProgram> sunday = new RadioScheduleLoader(null, "tuttoseried", "radio", "7", false).parseSchedule();
        assertEquals(2, sunday.size());
        assertEquals("Linea ai campi", sunday.get(0).title);
        assertEquals("14:30", sunday.get(0).startTime);
        assertEquals(12, sunday.get(0).podcastId);
        // The second programme's podcastId is 0, unlike the first's 12.
        assertEquals(0, sunday.get(1).podcastId);
        assertEquals(3, new RadioScheduleLoader(null, "tuttoseried", "radio", "1", false).parseSchedule().size());
    }
}
