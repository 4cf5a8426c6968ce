/*
 * Tests CalendarSyncAdapter against Robolectric's content provider support, with CalendarProvider
 * registered under the calendar authority. setUp creates CalendarService so that it fills its
 * static syncAdapter, and it builds the account the syncs run with. The sync helper calls
 * onPerformSync directly with a type and key. The tests then read back the Calendars and Events
 * tables, the synced key kept in default shared preferences, and the action code of the last
 * "SyncBroadCast" broadcast. Here type 2 adds or refreshes a calendar and type 1 removes it. One
 * test drives the real screens to a group's calendar icon and replays the sync that the click
 * requested.
 */
package app.ui.sectionlist.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.base.BaseAdActivity;
import app.league.standings.TournamentListFragment;
import com.google.android.material.navigation.NavigationView;
import com.tcc.android.common.calendar.CalendarService;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.tuttoseried.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import calendarprovider.CalendarProvider;
import d.e.a.a.tournament.model.Game;
import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class CalendarSyncAdapterTest {
    @Rule public final Feeds feeds = new Feeds();
    private Application app;
    private ContentResolver resolver;
    private CalendarSyncAdapter adapter;
    private Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // The field is cleared before the service is created, so adapter can only hold the
        // instance this creation sets and not one left over from an earlier test.
        CalendarService.syncAdapter = null;
        Robolectric.buildService(CalendarService.class).create();
        adapter = CalendarService.syncAdapter;
        // The account's name and type come from the title and package_name strings.
        account = new Account(app.getString(R.string.title), app.getString(R.string.package_name));
    }

    private SyncResult sync(int type, String key) {
        Bundle extras = new Bundle();
        // Every sync sends the same position extra; only the type and the id key change between
        // calls.
        extras.putInt("position", 4);
        extras.putInt("type", type);
        extras.putString("id", key);
        SyncResult result = new SyncResult();
        adapter.onPerformSync(account, extras, "com.android.calendar", null, result);
        return result;
    }

    private Cursor events() {
        // Sorting by original_id puts match 101 at position 0 and match 102 at position 1, which
        // the positional checks below rely on.
        return resolver.query(Events.CONTENT_URI, new String[]{"original_id", "title", "description", "dtstart", "dtend", "eventTimezone"}, null, null, "original_id");
    }

    private String synced() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("tccPreferenceCalendarSynced", null);
    }

    private int lastBroadcastAction() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // This indexes the last element, so it throws if nothing was broadcast; the permission
        // test checks that empty case with isEmpty instead.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("SyncBroadCast", last.getAction());
        return last.getIntExtra("action", 0);
    }

    @Test
    public void groupSyncInsertsOneEventPerMatchThenUpdatesAndRemovalDeletesTheCalendar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        sync(2, "c1-g11");
        // Action 2 follows a successful sync; the failed feed in the next test yields action 3.
        assertEquals(2, lastBroadcastAction());
        assertEquals("c1-g11", synced());
        Cursor calendars = resolver.query(Calendars.CONTENT_URI, new String[]{"name", "calendar_displayName"}, null, null, null);
        assertEquals(1, calendars.getCount());
        calendars.moveToFirst();
        assertEquals("c1-g11", calendars.getString(0));
        // The calendar's name is the sync key itself, and its display name ends with the group's
        // name.
        assertTrue(calendars.getString(1).endsWith(" - Girone A"));
        Cursor events = events();
        assertEquals(4, events.getCount());
        events.moveToFirst();
        // The start comes from Game.dateFormat. The end is expected 105 minutes later, 105 × 60000
        // = 6,300,000 ms, with the Europe/Rome timezone.
        long start = Game.dateFormat.parse("2025-03-02 14:30:00").getTime();
        assertEquals("101", events.getString(0));
        assertEquals("Aurora Pavese-Borgo San Carlo 3-0", events.getString(1));
        assertEquals("In diretta su Tele Pavia", events.getString(2));
        assertEquals(start, events.getLong(3));
        assertEquals(start + 105 * 60000L, events.getLong(4));
        assertEquals("Europe/Rome", events.getString(5));
        events.moveToPosition(2);
        assertEquals("Borgo San Carlo-Castelvecchio", events.getString(1));
        assertEquals("Si gioca a porte chiuse", events.getString(2));

        ContentValues changed = new ContentValues();
        changed.put("title", "Rinviata");
        // Changing one event's title outside the adapter means the second sync finds exactly one
        // stale row. It must update that row (numUpdates 1), insert nothing, and restore the
        // feed's title.
        resolver.update(Events.CONTENT_URI, changed, "original_id = ?", new String[]{"102"});
        SyncResult second = sync(2, "c1-g11");
        assertEquals(1, second.stats.numUpdates);
        assertEquals(0, second.stats.numInserts);
        events = events();
        assertEquals(4, events.getCount());
        events.moveToPosition(1);
        assertEquals("Castelvecchio-Dolcevalle 1-1", events.getString(1));

        // Type 1 drops the calendar and all its events, and it leaves the preference as an empty
        // string rather than removing it.
        sync(1, "c1-g11");
        assertEquals(0, resolver.query(Calendars.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, events().getCount());
        assertEquals("", synced());
    }

    @Test
    public void syncWithoutPermissionDoesNothingAndAFailedFeedLeavesNoCalendar() {
        // Without calendar permissions the adapter stops before sending any broadcast.
        sync(2, "c1-g11");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With permissions granted, "c9" gives a failing feed: action 3, no calendar left behind,
        // and the synced key reset to "".
        sync(2, "c9");
        assertEquals(3, lastBroadcastAction());
        assertEquals(0, resolver.query(Calendars.CONTENT_URI, null, null, null, null).getCount());
        assertEquals("", synced());
    }

    @Test
    public void aGroupsCalendarIconSyncsAndTheSyncsBroadcastShowsTheRowSynced() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        BaseAdActivity home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.menu_fixtures, 0);
        TorneiActivity hub = Robolectric.buildActivity(TorneiActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TournamentListFragment national = (TournamentListFragment) hub.pagerAdapter.getFragment(1);
        // The lists are filled asynchronously, so waitFor polls until the row at that position has
        // been laid out.
        Feeds.waitFor(() -> national.recyclerView.findViewHolderForAdapterPosition(1) != null);
        national.adapter.onItemClick(national.recyclerView, 1);
        TorneiActivity tournament = Robolectric.buildActivity(TorneiActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        TournamentListFragment groups = (TournamentListFragment) tournament.pagerAdapter.getFragment(1);
        RecyclerView list = groups.recyclerView;
        Feeds.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Clicking the icon only requests a sync; until the sync runs, the row shows icon_synced.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_calendar).performClick();
        Feeds.waitFor(() -> list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_synced).getVisibility() == View.VISIBLE);

        // The extras the click stored with the content resolver for the adapter's account are read
        // back, and that sync is run by hand.
        Bundle extras = ShadowContentResolver.getStatus(CalendarSyncAdapter.getOrCreateAccount(app), "com.android.calendar").syncExtras;
        adapter.onPerformSync(account, extras, "com.android.calendar", null, new SyncResult());
        // After the sync's broadcast, the row's calendar icon turns selected and the pending icon
        // is hidden.
        Feeds.waitFor(() -> list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_calendar).isSelected());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_synced).getVisibility());
    }

    @Test
    public void aTeamCodeWhoseFeedListsTwoTournamentsKeepsTheGamesOfBoth() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The "c3" feed lists two tournaments, and all five games must be kept. A repeat sync then
        // neither deletes nor inserts anything.
        sync(2, "c3");
        assertEquals(5, events().getCount());
        SyncResult again = sync(2, "c3");
        assertEquals(0, again.stats.numDeletes + again.stats.numInserts);
        assertEquals(5, events().getCount());
    }
}
