package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

/** Test helpers: the feed stand-in on stubs/data, and waiting for background loads. */
public final class Feeds {
    private Feeds() {}

    /** Starts the feed stand-in on stubs/data and points the app's feed opener at it. */
    public static FeedServer serve() throws IOException {
        FeedServer feeds = FeedServer.start(new File("stubs/data"), 0);
        System.setProperty(tr1.FEED_SERVER, feeds.baseUrl());
        return feeds;
    }

    public static void stop(FeedServer feeds) {
        System.clearProperty(tr1.FEED_SERVER);
        if (feeds != null) feeds.stop();
    }

    /** Runs the main looper until done holds (10 s at most), then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
