/*
 * Keeps a feed's URL and the offset of its first item, and opens the feed through tr1.openFeed
 * each time openStream is called.
 */
package app.ads.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import d.b.b.c.g.a.tr1;

/**
 * Base of the feed loaders: the feed URL, the offset of its first item, and the opened feed.
 */
public class ApiRequest {
    public final String url;
    public int offset;

    public ApiRequest(String url, int offset) {
        this.url = url;
        this.offset = offset;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A malformed url fails here with MalformedURLException, which is an IOException, so callers
     * handle it like any other read failure.
     */
    public InputStream openStream() throws IOException {
        return tr1.openFeed(new URL(url));
    }
}
