/*
 * Before each test, the rule starts a FeedServer on the stubs/data folder, publishes its base URL
 * under tr1.FEED_SERVER, and sets up Picasso's provider; after each test it clears the property
 * and stops the server. The static helpers drive Robolectric's main looper by hand. waitFor polls
 * and then asserts, runUntil releases queued background tasks one at a time, and checkRowsTold
 * checks adapter notifications against the item count.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import d.b.b.c.g.a.tr1;
import feedserver.FeedServer;

/** Test rule: the feed stand-in on stubs/data, the app's feed opener pointed at it, and Picasso's provider. */
public final class Feeds extends ExternalResource {
    private FeedServer server;

    @Override
    protected void before() throws Throwable {
        server = FeedServer.start(new File("stubs/data"), 0);
        serve();
        // Sets up Picasso's provider, which supplies the context Picasso.get() needs for the app's
        // image loads.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Override
    protected void after() {
        // Cleared so that an address a test pointed elsewhere does not carry over to the next
        // test.
        System.clearProperty(tr1.FEED_SERVER);
        server.stop();
    }

    /** Points the app's feed opener at the stand-in (again, once a test has pointed it elsewhere). */
    public void serve() {
        System.setProperty(tr1.FEED_SERVER, server.baseUrl());
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public List<String> requests() {
        return server.requests();
    }

    /** Runs the main looper until done holds (10 s at most), then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms, about 10 s plus the looper's work.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Runs the held background loads one at a time, each followed by the main looper, until done holds or none is left. */
    public static void runUntil(List<Runnable> held, Callable<Boolean> done) throws Exception {
        // Tasks run in the order they were queued, and each one's posted results are delivered
        // before done is checked again.
        while (!done.call() && !held.isEmpty()) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From now on fails at once when a change the adapter tells its list leaves the list's count unlike the adapter's. */
    public static void checkRowsTold(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer update the count it has been told; it
        // starts at the count when attached.
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) {
                // Example: with 3 rows, an insert of 2 makes told 5, which must equal
                // getItemCount; changes told through notifyDataSetChanged or item-changed calls
                // are not checked.
                assertEquals(adapter.getItemCount(), told[0] += count);
            }
            @Override public void onItemRangeRemoved(int start, int count) {
                assertEquals(adapter.getItemCount(), told[0] -= count);
            }
        });
    }
}
