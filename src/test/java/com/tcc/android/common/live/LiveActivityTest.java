/*
 * Opens LiveActivity on a match id passed in the idlive extra, then checks what its LiveFragment
 * shows from the served feed. The checks cover the action bar title with the short score, the
 * score row and the event list, and after the second menu item the line-ups. setUp makes
 * AsyncTasks run inline, so once the main looper is idled the feed has been loaded and bound. The
 * second test covers an unknown id that shows a single error row, and a new intent with a known id
 * that replaces it.
 */
package com.tcc.android.common.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tcc.android.tuttoseried.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.live.LiveFragment;
import app.live.holder.LineupViewHolder;
import app.live.model.LiveEventItem;
import app.live.model.LiveLineupHeader;
import app.live.model.TimedLiveEvent;
import app.match.row.Item;
import app.match.row.TextItem;
import d.e.a.a.tournament.model.CriteriaPair;
import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class LiveActivityTest {
    @Rule public final Feeds feeds = new Feeds();

    @Before
    public void setUp() throws Exception {
        // Runnable::run executes each task at once on the calling thread instead of on a
        // background pool, so the tests need no polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Intent match(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("idlive", id).putExtra("title", "Partita");
    }

    private static LiveFragment fragment(LiveActivity activity) {
        // Idling the main looper runs posted work, such as fragment attachment and AsyncTask
        // result delivery, before the page 0 fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (LiveFragment) activity.pagerAdapter.getFragment(0);
    }

    @Test
    public void matchOpensWithScoreAndEventsNewestFirstAndSwitchesToLineUps() {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, match("9001")).setup().get();
        LiveFragment fragment = fragment(activity);
        assertEquals("BSC 1-2 CAS", activity.getSupportActionBar().getTitle());
        assertEquals("Cronaca", activity.getSupportActionBar().getSubtitle());
        LineupViewHolder score = (LineupViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("1", score.homeScore.getText().toString());
        assertEquals("Castelvecchio", score.awayName.getText().toString());
        List<String> events = new ArrayList<>();
        // Events arrive as two row types, so their texts are gathered into one list and the whole
        // order is checked at once.
        for (Item row : fragment.liveAdapter.items) {
            if (row instanceof LiveEventItem) events.add(((LiveEventItem) row).text);
            else if (row instanceof TimedLiveEvent) events.add(((TimedLiveEvent) row).title);
        }
        // Newest first: the second goal comes before the first, and the pre-match lines come last.
        assertEquals("[Gol di Russo, raddoppio ospite, Gol di Russo su punizione, Gol di Bassi di testa, "
                + "Inizio primo tempo, Squadre in campo, tutto pronto]", events.toString());

        shadowOf(activity).clickMenuItem(R.id.menu_live2);
        assertEquals("Formazioni", activity.getSupportActionBar().getSubtitle());
        List<Item> rows = fragment.lineupAdapter.items;
        // In the line-up rows, index 2 is the header with both formations, and the last row pairs
        // one player from each side.
        LiveLineupHeader header = (LiveLineupHeader) rows.get(2);
        assertEquals("4-4-2 3-5-2", header.homeFormation + " " + header.awayFormation);
        CriteriaPair last = (CriteriaPair) rows.get(rows.size() - 1);
        assertEquals("Luca Bassi Gianni Russo", last.first.name + " " + last.second.name);
    }

    @Test
    public void unknownMatchShowsTheConnectionErrorAndANewMatchReplacesIt() {
        // The feed has no data for "404", so the live list holds only the connection error text.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, match("404")).setup();
        List<Item> rows = fragment(controller.get()).liveAdapter.items;
        assertEquals(1, rows.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_connection), ((TextItem) rows.get(0)).text);

        controller.newIntent(match("9001"));
        // After the new intent, the same fragment's adapter holds six rows for match 9001, and the
        // title is updated too.
        assertEquals(6, fragment(controller.get()).liveAdapter.getItemCount());
        assertEquals("BSC 1-2 CAS", controller.get().getSupportActionBar().getTitle());
    }
}
