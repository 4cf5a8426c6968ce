/*
 * Runs the tournament, group, standings and scorers screens against the served feeds. The rows
 * helper finds a fragment by class and reads its public adapter field by reflection. It polls
 * until the list has rows and the pending row is gone or no longer the loading text. The tests
 * check row order and types, the extras passed between screens, and the calendar rules for free
 * and premium users. They also cover the connection error row, the fallback when no tournament id
 * is given, and images on recycled rows.
 */
package app.league.standings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Feeds.waitFor;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.base.BaseItemAdapter;
import app.league.standings.match.ChannelRowHolder;
import app.match.row.CategoryItem;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.match.row.TextItem;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.tccdb.ClassificaActivity;
import com.tcc.android.common.tccdb.GironeActivity;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.tuttoseried.R;
import d.b.b.c.g.a.tr1;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Header;
import d.e.a.a.tournament.model.NoteItem;
import d.e.a.a.tournament.model.Ranking;
import d.e.a.a.tournament.model.StandingRowItem;
import d.e.a.a.tournament.model.Venue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class LeagueScreensTest {
    @Rule public final Feeds feeds = new Feeds();

    /** Runs the main looper until the screen's fragment of that class has a list without the loading row. */
    private static List<Item> rows(FragmentActivity screen, Class<?> type) throws InterruptedException {
        // The lookup runs on every poll because the fragment may be created after the first idle.
        // It returns null until a fragment of the class exists. A missing or non-public adapter
        // field becomes an AssertionError.
        Supplier<BaseItemAdapter> adapter = () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    try {
                        return (BaseItemAdapter) type.getField("adapter").get(f);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return null;
        };
        // Up to 500 rounds of idling plus a 10 ms sleep. An error row also ends the wait, since
        // only the loading text keeps it polling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BaseItemAdapter a = adapter.get();
            if (a != null && a.getItemCount() > 0 && (a.pendingItem == null
                    || !a.pendingItem.text.equals(screen.getString(R.string.i18n_loading)))) {
                return a.items;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no rows");
    }

    @Test
    public void tournamentListShowsTournamentsAndATournamentItsGroups() throws Exception {
        TorneiActivity hub = Robolectric.buildActivity(TorneiActivity.class).setup().get();
        // The hub opens on page 1, the national tournament list.
        assertEquals(1, hub.pager.getCurrentItem());
        List<Item> rows = rows(hub, TournamentListFragment.class);
        // A season header followed by two tournaments.
        assertEquals(3, rows.size());
        assertEquals("2024/2025", ((DatedItem) rows.get(0)).text);
        assertEquals("Serie D", ((Channel) rows.get(1)).title);
        assertEquals("Coppa Italia Serie D", ((Channel) rows.get(2)).title);

        TournamentListFragment national = (TournamentListFragment) hub.pagerAdapter.getFragment(1);
        // The selection icon of row 1 stores "1" as the chosen tournament and triggers requests
        // for pages 1 and 2 of tournament 1.
        national.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_selected).performClick();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(hub).getString("tccPreferenceTornei", ""));
        waitFor(() -> feeds.requests().toString().contains("idt=1&p=1")
                && feeds.requests().toString().contains("idt=1&p=2"));

        // With idt "1" the list shows that tournament's phases and groups: six rows.
        TorneiActivity one = Robolectric.buildActivity(TorneiActivity.class,
                new Intent().putExtra("idt", "1").putExtra("title", "Serie D")).setup().get();
        rows = rows(one, TournamentListFragment.class);
        assertEquals(6, rows.size());
        assertEquals("Stagione regolare", ((CategoryItem) rows.get(0)).text);
        assertEquals("Fase 1", ((DatedItem) rows.get(1)).text);
        Fixture girone = (Fixture) rows.get(2);
        assertEquals("GIRONE A - FASE 1 - STAGIONE REGOLARE", girone.time);
        assertEquals("Poule scudetto", ((CategoryItem) rows.get(3)).text);

        TournamentListFragment list = (TournamentListFragment) one.pagerAdapter.getFragment(1);
        // Row 2 is the first group. Opening it passes idg "11", six matchdays in "totale" and 3 in
        // "classifica".
        list.adapter.onItemClick(list.recyclerView, 2);
        Intent open = shadowOf(one).getNextStartedActivity();
        assertEquals(GironeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("idg"));
        assertEquals(6, open.getIntExtra("totale", 0));
        assertEquals(3, open.getIntExtra("classifica", 0));
    }

    @Test
    public void aFreeUserKeepsOneCalendarAndASecondOpensPremiumWhileAPremiumUserAddsIt() throws Exception {
        // The calendar clicks below run with read and write calendar permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TorneiActivity hub = Robolectric.buildActivity(TorneiActivity.class).setup().get();
        rows(hub, TournamentListFragment.class);
        TournamentListFragment list = (TournamentListFragment) hub.pagerAdapter.getFragment(1);
        CalendarTournamentAdapter adapter = list.adapter;
        // As a free user, the first calendar is kept as "c1" and the second click opens the
        // premium screen instead.
        for (int row = 1; row <= 2; row++) {
            list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.icon_calendar).performClick();
        }
        assertEquals(PremiumActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[c1]", adapter.calendarSelected.toString());

        // Once the premium flag is stored, the same click adds the second calendar without
        // starting any activity.
        PreferenceManager.getDefaultSharedPreferences(hub).edit().putBoolean("tccPreferenceIsPremium", true).commit();
        list.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_calendar).performClick();
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        assertEquals(2, adapter.calendarSelected.size());
    }

    @Test
    public void groupMatchdayListsItsMatchesThenItsDocuments() throws Exception {
        GironeActivity girone = Robolectric.buildActivity(GironeActivity.class, new Intent()
                .putExtra("idg", "11").putExtra("idt", "1").putExtra("title", "Serie D")
                .putExtra("totale", 6).putExtra("attuale", 1).putExtra("classifica", 3)).setup().get();
        // The pager gets one page per matchday, six here from "totale".
        assertEquals(6, girone.pager.getAdapter().getCount());
        List<Item> rows = rows(girone, ScheduleFragment.class);
        // A date header, two matches, the documents header, then a Venue row whose city holds the
        // document URL.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0) instanceof DatedItem);
        assertEquals("Aurora Pavese", ((Game) rows.get(1)).home.name);
        assertEquals("Dolcevalle", ((Game) rows.get(2)).away.name);
        assertEquals(girone.getString(R.string.i18n_documents), ((DatedItem) rows.get(3)).text);
        assertEquals("https://docs.example/cu1.pdf", ((Venue) rows.get(4)).city);

        // The standings item passes the same "classifica" value on.
        shadowOf(girone).clickMenuItem(R.id.menu_standings);
        Intent open = shadowOf(girone).getNextStartedActivity();
        assertEquals(ClassificaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("classifica", 0));
    }

    @Test
    public void standingsListTheTableInOrderWithLegendAndPenaltiesBesideTheScorers() throws Exception {
        ClassificaActivity screen = Robolectric.buildActivity(ClassificaActivity.class, new Intent()
                .putExtra("idg", "11").putExtra("idt", "1").putExtra("classifica", 3)).setup().get();
        // With "classifica" 3 the screen has two pages, standings and scorers.
        assertEquals(2, screen.pager.getAdapter().getCount());
        List<Item> rows = rows(screen, StandingsFragment.class);
        // Row 0 is a category and row 1 a heading with a null position. Rows 2 to 5 are the teams
        // in table order, row 6 the legend header, row 7 its first entry, row 9 the penalties
        // header and row 10 the penalty note.
        assertEquals(11, rows.size());
        assertTrue(rows.get(0) instanceof CategoryItem);
        assertEquals(null, ((StandingRowItem) rows.get(1)).position);
        String[] teams = {"Aurora Pavese", "Castelvecchio", "Dolcevalle", "Borgo San Carlo"};
        for (int i = 0; i < 4; i++) {
            assertEquals(teams[i], ((StandingRowItem) rows.get(2 + i)).name);
        }
        assertEquals(screen.getString(R.string.i18n_legend), ((DatedItem) rows.get(6)).text);
        assertEquals("Promozione in Serie C", ((Header) rows.get(7)).detail);
        assertEquals("Penalizzazioni", ((DatedItem) rows.get(9)).text);
        assertEquals("Ritardo nei pagamenti", ((NoteItem) rows.get(10)).detail);

        // Scorers are read from the second fragment of the same screen. Row 1 is the first scorer.
        rows = rows(screen, ScorersFragment.class);
        assertEquals(4, rows.size());
        assertEquals("Marco Bellini", ((Ranking) rows.get(1)).name);
    }

    @Test
    public void failedLoadsShowTheConnectionError() throws Exception {
        // With the server unreachable, both screens end with a TextItem carrying the connection
        // error, which ends the rows wait.
        System.setProperty(tr1.FEED_SERVER, "http://127.0.0.1:1");
        ClassificaActivity standings = Robolectric.buildActivity(ClassificaActivity.class, new Intent()
                .putExtra("idg", "11").putExtra("idt", "1").putExtra("classifica", 1)).setup().get();
        List<Item> rows = rows(standings, StandingsFragment.class);
        assertEquals(standings.getString(R.string.error_connection), ((TextItem) rows.get(0)).text);
        GironeActivity girone = Robolectric.buildActivity(GironeActivity.class, new Intent()
                .putExtra("idg", "11").putExtra("totale", 1)).setup().get();
        rows = rows(girone, ScheduleFragment.class);
        assertEquals(standings.getString(R.string.error_connection), ((TextItem) rows.get(0)).text);
    }

    @Test
    public void aTournamentScreenOpenedWithoutATournamentIdShowsTheNationalList() throws Exception {
        // Without "idt", the screen shows the three-row national list and takes its title from the
        // "title" extra.
        TorneiActivity hub = Robolectric.buildActivity(TorneiActivity.class,
                new Intent().putExtra("title", "Serie D").putExtra("subtitle", "2024/2025")).setup().get();
        assertEquals("Serie D", hub.getSupportActionBar().getTitle());
        assertEquals(3, rows(hub, TournamentListFragment.class).size());
    }

    @Test
    public void aGroupsCalendarStaysEnabledWhileAnotherTournamentWhoseIdStartsAlikeHasOne() throws Exception {
        // Only "c12" is stored as selected, under the key as spelled. The group row must keep its
        // calendar icon enabled, so a selection that merely starts alike does not disable it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tccPreferenceCalendarSelelected", "c12").commit();
        TorneiActivity one = Robolectric.buildActivity(TorneiActivity.class, new Intent().putExtra("idt", "1")).setup().get();
        rows(one, TournamentListFragment.class);
        TournamentListFragment list = (TournamentListFragment) one.pagerAdapter.getFragment(1);
        assertTrue(list.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_calendar).isEnabled());
    }

    @Test
    public void aRecycledTournamentRowWithoutAnImageDropsThePreviousOne() throws Exception {
        // One tournament with a logo served by the feeds and one with no logo, both bound to the
        // same holder.
        Channel pictured = new Channel();
        pictured.logoUrl = feeds.baseUrl() + "/tuttoseried.photos.v1.feedapi.example/img/101.png";
        MatchListAdapter adapter = new MatchListAdapter(new ArrayList<>(List.of(pictured, new Channel())));
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view type of position 0 gives a ChannelRowHolder that position 1 can reuse.
        ChannelRowHolder row = (ChannelRowHolder) adapter.onCreateViewHolder(new FrameLayout(screen), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // Polls up to 200 times, sleeping 20 ms and idling 50 ms, until the logo has loaded into
        // the view.
        for (int i = 0; i < 200 && row.imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(row.imageView.getDrawable() != null);
        // Rebinding the holder to the channel without a logo and idling for a second must leave no
        // drawable behind.
        adapter.onBindViewHolder(row, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(row.imageView.getDrawable());
    }
}
