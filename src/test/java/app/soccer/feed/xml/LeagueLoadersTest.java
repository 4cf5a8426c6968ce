/*
 * Checks that the three feed loaders turn the feeds provided by the Feeds rule into model objects.
 * The tournament list becomes Channel entries with their groups. A standings feed becomes a
 * Fixture whose group holds ordered rows plus a legend and penalty notes. The live list becomes
 * flat rows: a section header, then match rows. The last test points the feed server property at a
 * closed local port and expects each loader to throw a RuntimeException rather than return an
 * empty result. Each test builds its own loader, and only the url code read in setUp is shared.
 */
package app.soccer.feed.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcc.android.tuttoseried.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.live.model.AdItem;
import app.match.row.Item;
import app.match.row.SectionItem;
import d.b.b.c.g.a.tr1;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.StandingRowItem;
import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class LeagueLoadersTest {
    /**
     * JUnit requires rule fields to be public, and every assertion below depends on the data this
     * rule makes available.
     */
    @Rule public final Feeds feeds = new Feeds();
    private String code;

    @Before
    public void setUp() throws Exception {
        // The code is read from the app's resources, so the loaders are built with the same value
        // the app uses.
        code = RuntimeEnvironment.getApplication().getString(R.string.url_code);
    }

    @Test
    public void tournamentsListGivesTournamentsWithGroupsAndGironi() {
        // The loaders are built with a null first argument throughout, so fetching and parsing
        // here run without a context.
        List<Channel> list = new TournamentsLoader(null, code, "", "", "", 0).fetchTournaments();
        assertEquals(2, list.size());
        Channel serieD = list.get(0);
        assertEquals("Serie D", serieD.title);
        assertEquals(2, serieD.groups.size());
        // Both counters are asserted alongside the parsed group list, so they must agree with the
        // data actually read.
        assertEquals(2, serieD.groupCount);
        assertEquals(2, serieD.fixtureCount);
        assertEquals("Poule scudetto", serieD.groups.get(1).groupName);
        // The first match of the first group carries the girone name in venue and the code "11",
        // which the standings test then requests.
        Fixture girone = serieD.groups.get(0).matches.get(0);
        assertEquals("1", girone.id);
        assertEquals("11", girone.homeScore);
        assertEquals("Girone A", girone.venue);
        assertEquals("Coppa Italia Serie D", list.get(1).title);
        assertTrue(list.get(1).live);
    }

    @Test
    public void standingsGiveTableInOrderWithLegendAndPenalty() {
        Fixture result = new StandingsLoader(null, code, "11").loadStandings();
        assertEquals("Girone A", result.venue);
        List<StandingRowItem> rows = result.group.entries;
        assertEquals(4, rows.size());
        assertEquals("Aurora Pavese", rows.get(0).name);
        assertEquals("Borgo San Carlo", rows.get(3).name);
        // The fourth row has penalty rank "1" and its label shows it as "(1)"; rows without a
        // penalty keep penaltyRank null and a bare name, as the next test shows.
        assertEquals("1", rows.get(3).penaltyRank);
        assertTrue(rows.get(3).label.toString().contains("(1)"));
        assertEquals(2, result.group.info.headers.size());
        assertEquals("Promozione in Serie C", result.group.info.headers.get(0).detail);
        assertEquals(1, result.group.info.items.size());
        assertEquals("-2 punti", result.group.info.items.get(0).label);
        assertEquals("Ritardo nei pagamenti", result.group.info.items.get(0).detail);
    }

    @Test
    public void standingsRowsWithoutPenaltyOrGamesBehindStillParse() {
        List<StandingRowItem> rows = new StandingsLoader(null, code, "12").loadStandings().group.entries;
        assertEquals(2, rows.size());
        assertEquals("Fiumelargo", rows.get(1).label.toString());
        assertEquals(null, rows.get(1).penaltyRank);
    }

    @Test
    public void liveListGroupsTheLiveMatchesOfOneTournament() {
        ArrayList<Item> items = new app.live.MatchListLoader(null, code, "", "", new ArrayList<String>(), 1, 0, 40).parseMatches();
        // Three rows: one SectionItem header, then two AdItem rows whose game holds the parsed
        // teams, headers and score.
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof SectionItem);
        assertEquals("9002", ((AdItem) items.get(1)).game.headers.get(0).id);
        assertEquals("Castelvecchio", ((AdItem) items.get(2)).game.away.name);
        assertEquals("2", ((AdItem) items.get(2)).game.getAwayTotal());
    }

    @Test
    public void unreachableFeedGivesTheLoadersErrors() {
        // Port 1 on the loopback address refuses connections, so every request fails before any
        // XML is read.
        System.setProperty(tr1.FEED_SERVER, "http://127.0.0.1:1");
        try {
            new TournamentsLoader(null, code, "", "", "", 0).fetchTournaments();
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            new StandingsLoader(null, code, "11").loadStandings();
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            new app.live.MatchListLoader(null, code, "", "", new ArrayList<String>(), 1, 0, 40).parseMatches();
            fail();
        } catch (RuntimeException expected) {
            // Only the match list loader's message is checked: its failure is wrapped with a
            // "Parse error: " prefix, while the other two loaders only need to throw some
            // RuntimeException.
            assertTrue(expected.getMessage().startsWith("Parse error: "));
        }
    }
}
