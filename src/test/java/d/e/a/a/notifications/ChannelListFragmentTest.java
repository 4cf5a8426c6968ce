/*
 * Checks the live-notification channel list against the push server's served answers. Each test
 * first gets a push token through tr1, which registers it with the server. It then hosts
 * LiveNotificationSettingsFragment, waits for its items, and opens a channel's type dialog,
 * changes the checks and confirms. The subscribe and unsubscribe requests are read from the
 * server's log, alongside the channel's selection and flags. The first test also points
 * tr1.FEED_SERVER at a dead port to check that a failed request leaves the channel as it was; the
 * second serves its own data for a channel with two entries of one type.
 */
package d.e.a.a.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.live.LiveNotificationSettingsFragment;
import d.b.b.c.g.a.tr1;

import feedserver.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ChannelListFragmentTest {
    @Rule public final Feeds feeds = new Feeds();

    /**
     * Polls up to 500 × 10 ms, about 5 s, draining the main looper each time; unlike Feeds.waitFor
     * it asserts nothing, so a timeout shows up in the caller's asserts.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listShowsServedChannelsWithTheirSubscriptionsAndTickingSubscribesTheTypeUnlessTheServerFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        tr1.requestPushToken(app);
        // getPushToken gives an empty string until the token has been stored.
        await(() -> !tr1.getPushToken(app).isEmpty());
        String token = tr1.getPushToken(app);
        assertTrue(feeds.requests().contains("tuttoseried.push.v1.api.example/?action=register&token=" + token));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveNotificationSettingsFragment fragment = new LiveNotificationSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.items != null);
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        // Channels are read from index 1 on; flags reflect what the token already holds, 1 for
        // this channel and 0 for the next.
        PushChannel sanremese = (PushChannel) fragment.items.get(1);
        assertEquals("Sanremese", sanremese.title);
        assertEquals(1, sanremese.flags);
        assertEquals(0, ((PushChannel) fragment.items.get(2)).flags);

        fragment.onItemClick(null, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Toggles the dialog's second type before OK confirms the change.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !fragment.isTaskRunning());
        String push = "tuttoseried.push.v1.api.example/?action=";
        // The types now checked are sent comma-joined and URL-encoded (%2C is the comma), and the
        // one left unchecked goes in a separate unsubscribe.
        assertTrue(feeds.requests().contains(push + "subscribe&token=" + token + "&type=match-start-12%2Cmatch-goal-12"));
        assertTrue(feeds.requests().contains(push + "unsubscribe&token=" + token + "&type=match-end-12"));
        assertEquals("match-start-12,match-goal-12", sanremese.selection);
        // flags goes from 1 to 3 as a second bit is set for the added type.
        assertEquals(3, sanremese.flags);

        // A loopback port with no server makes the next request fail; the rule clears this
        // property after the test.
        System.setProperty(tr1.FEED_SERVER, "http://127.0.0.1:1");
        fragment.onItemClick(null, 2);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !fragment.isTaskRunning());
        PushChannel ligorna = (PushChannel) fragment.items.get(2);
        // After the failure the channel keeps flags 0 and is no longer marked loading.
        assertEquals(0, ligorna.flags);
        assertFalse(ligorna.loading);
    }

    @Test
    public void aChannelWithTwoEntriesOfOneTypeChecksThatTypeAloneAndUncheckingItUnsubscribesBoth() throws Exception {
        // A group's channel: both teams' kick-offs and ends, of which the token holds the kick-offs.
        File data = Files.createTempDirectory("push").toFile(), push = new File(data, "tuttoseried.push.v1.api.example");
        push.mkdir();
        Files.write(new File(push, "_.txt").toPath(), "match-start-12,match-start-14".getBytes());
        Files.write(new File(push, "action=availables&type=live.xml").toPath(), ("<tcc><gruppi><gruppo><nome>Girone A</nome><notifiche><notifica>"
                + "<nome>Derby</nome><tipi>match-start-12,match-start-14,match-end-12,match-end-14</tipi><thumb></thumb><desc>Serie D</desc>"
                + "</notifica></notifiche></gruppo></gruppi></tcc>").getBytes());
        FeedServer served = FeedServer.start(data, 0);
        // The rule's after clears this property; finally stops this server.
        System.setProperty(tr1.FEED_SERVER, served.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            tr1.requestPushToken(app);
            await(() -> !tr1.getPushToken(app).isEmpty());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LiveNotificationSettingsFragment fragment = new LiveNotificationSettingsFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            await(() -> fragment.items != null);
            PushChannel derby = (PushChannel) fragment.items.get(1);
            // flags 1: only the kick-off type is checked.
            assertEquals(1, derby.flags);

            fragment.onItemClick(null, 1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // laid out, the list shows the kick-offs checked; a click unchecks them
            shadowOf(Looper.getMainLooper()).idle();
            // Item 0 is the kick-off type, shown once for both of its entries.
            shadowOf(dialog).clickOnItem(0);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> !fragment.isTaskRunning());
            // Unchecking the one type sends a single unsubscribe for all four entries, both
            // kick-offs and both ends.
            assertTrue(served.requests().contains("tuttoseried.push.v1.api.example/?action=unsubscribe&token=" + tr1.getPushToken(app)
                    + "&type=match-start-12%2Cmatch-start-14%2Cmatch-end-12%2Cmatch-end-14"));
            assertEquals("", derby.selection);
        } finally {
            // Stops this server even when an assert fails, so it does not outlive the test.
            served.stop();
        }
    }
}
