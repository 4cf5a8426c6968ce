/*
 * Parses article feeds served by the stub feeds with the list and detail forms of
 * ArticleFeedParser. The list form returns four latest articles when its filter arguments are
 * empty, and three "Girone I" articles when the fourth argument is "15". The detail form takes a
 * full feed URL and yields one article with author, type flags, related summaries and parsable
 * content. A second test points the feed server property at a closed port and expects a
 * RuntimeException naming the feed URL.
 */
package app.article.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.article.model.ArticleContent;
import app.article.model.ArticleSummary;
import d.b.b.c.g.a.tr1;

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
public class ArticleFeedParserTest {
    @Rule public final Feeds feeds = new Feeds();

    @Test
    public void pagesSectionsAndDetailParseIntoTheFieldsTheScreensRead() throws Exception {
        // Six-argument form: empty strings in the third to fifth places give the latest list.
        List<ArticleContent> latest = new ArticleFeedParser(null, "tuttoseried", "", "", "", 0).parseArticles();
        assertEquals(4, latest.size());
        ArticleContent first = latest.get(0);
        assertEquals("1001", first.id);
        assertEquals("Girone A, la capolista vince ancora: tre punti a Sanremo", first.title);
        assertNotNull(first.publishDate);
        assertEquals("https://www.calcio-d.example/girone-a/1001-capolista.html", first.url);
        assertEquals("Girone A", first.section);
        assertEquals(1, first.colorCode);
        assertEquals("1", first.getSource());
        // An item's position is its index in the list, so the fourth item holds 3.
        assertEquals(3, latest.get(3).position);

        // Only the fourth argument changes, and every article returned belongs to "Girone I".
        List<ArticleContent> section = new ArticleFeedParser(null, "tuttoseried", "", "15", "", 0).parseArticles();
        assertEquals(3, section.size());
        for (ArticleContent article : section) assertEquals("Girone I", article.section);

        // The two-argument form takes the whole detail URL with id=1001. Its single result is cast
        // to ArticleContent.
        ArticleContent detail = (ArticleContent) new ArticleFeedParser("https://tuttoseried.articles.v1.feeds.example/"
                + "?charset=utf-8&id=1001&idcount=", 0).parseArticles().get(0);
        assertEquals("Marco Rossi", detail.author);
        assertEquals("1", detail.typeFlags);
        assertEquals(2, detail.subsections.size());
        ArticleSummary related = detail.subsections.get(0);
        assertEquals("1011", related.id);
        assertEquals("https://www.calcio-d.example/girone-a/1011-squalifiche.html", related.pageUrl);
        // The body comes from parseContent, not from a stored field, so the text is checked after
        // parsing.
        assertTrue(detail.parseContent().toString().contains("non ha mai smesso di crederci"));
    }

    @Test
    public void unreachableServerGivesNetworkError() {
        // Port 1 on loopback refuses the connection, so the request fails instead of hanging.
        System.setProperty(tr1.FEED_SERVER, "http://127.0.0.1:1");
        try {
            new ArticleFeedParser(null, "tuttoseried", "", "", "", 0).parseArticles();
            fail();
        } catch (RuntimeException e) {
            // The message names the feed URL built by the parser, not the overriding server
            // address.
            assertTrue(e.getMessage().startsWith("Network error: https://tuttoseried.articles.v1.feedapi.example/"));
        }
    }
}
