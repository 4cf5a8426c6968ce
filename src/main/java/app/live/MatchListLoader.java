/*
 * Downloads a paged list of matches as XML and turns it into rows for a match list. The
 * constructor builds the request address from the region, paging and optional filters.
 * parseMatches registers android.sax listeners that fill one shared set of scratch objects for
 * each live element, copy them into an item when the element ends, and reset them for the next
 * one. Live matches on the first page are handled separately: they are filtered by allowedLeagues,
 * grouped by tournament name, and placed in front of the other matches, with section headings when
 * there is more than one to show.
 */
package app.live;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.live.model.AdItem;
import app.live.model.LiveEvent;
import app.match.row.Item;
import app.match.row.SectionItem;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Side;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MatchListLoader extends ApiRequest {

    /**
     * Checked at the end of each match element so that a cancelled task stops parsing. It may be
     * null.
     */
    public final FragmentLoadTask<ArrayList<Item>> callback;

    /**
     * An empty list lets every tournament through. Otherwise only first-page live matches whose
     * tournamentId is listed are kept, and the other first-page live matches are dropped.
     */
    public final List<String> allowedLeagues;

    public MatchListLoader(final FragmentLoadTask<ArrayList<Item>> callback,
                        final String region,
                        final String teamId,
                        final String leagueId,
                        final List<String> allowedLeagues,
                        final int days, int start, final int step) {

        // Filters are appended only when used: days 1 adds d=1, and a non-blank teamId or leagueId
        // adds ids or idt. With teamId " " and leagueId "7", only &idt=7 is added. Both ids must
        // be non-null because trim is called on them, and start is also passed to the base class.
        super(String.format(
                "https://%s.live.v1.feeds.example/?type=lista&output=xml&attivo=1&start=%s&step=%s%s%s%s",
                region, start, step,
                days == 1 ? "&d=1" : "",
                teamId.trim().length() > 0 ? "&ids="+teamId : "",
                leagueId.trim().length() > 0 ? "&idt="+leagueId : ""
        ), start);
        this.callback = callback;

        this.allowedLeagues = allowedLeagues;
    }

    /**
     * Parses feed timestamps that end in a time zone. The format is static, so one instance is
     * shared by every loader.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssz",
            Locale.getDefault()
    );

    public ArrayList<Item> parseMatches() {

        // These five objects are reused for every match element: child listeners write into them,
        // and the live element's end listener copies them out and resets them.
        final AdItem ad = new AdItem();
        final LiveEvent liveEvent = new LiveEvent();
        final Game game = new Game();
        final Side home = new Side();
        final Side away = new Side();

        final RootElement root = new RootElement("tmw");
        // Maps tournament name to its live matches. Because names are the keys, two tournaments
        // with the same name share one group.
        final Map<String, List<Item>> groups = new HashMap<>();
        final ArrayList<Item> items = new ArrayList<>();

        final Element multilive = root.getChild("multilive");
        final Element item = multilive.getChild("live");

        final Element homeS = item.getChild("squadra1");
        final Element awayS = item.getChild("squadra2");

        final Element live = item.getChild("tempo_attuale");

        // Child elements end before their parent, so every field of the match has been set by the
        // time this runs.
        item.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {

                // Throwing here aborts Xml.parse, and the catch below reports it with the same
                // parse error message used for bad XML.
                if (callback != null)
                    if (callback.isCancelled())
                        throw new RuntimeException("Task Canceled");

                // A match that is not live loses its title.
                if (!liveEvent.live) {
                    game.title = null;
                }

                // Copies are stored so that the resets at the end of this listener don't empty the
                // match already added.
                game.home = home.copy();
                game.away = away.copy();

                game.headers.add(liveEvent.copy());

                ad.game = game.copy();

                // live matches of the first page are grouped by tournament
                if (ad.game.headers.get(0).live && offset == 0){

                    // A live first-page match outside allowedLeagues is not added anywhere. Each
                    // accepted match goes in at index 0, so a group holds its matches in reverse
                    // feed order.
                    if (allowedLeagues.size() == 0 || allowedLeagues.contains(ad.game.tournamentId)) {
                        if (groups.containsKey(ad.game.tournamentName)) {
                            groups.get(ad.game.tournamentName).add( 0, ad.toItem());
                        } else {
                            final List<Item> group = new ArrayList<Item>();
                            group.add(ad.toItem());
                            groups.put(ad.game.tournamentName, group);
                        }
                    }
                } else {
                    // Matches that are not live, and every match on later pages, keep their feed
                    // order in items.
                    items.add(ad.toItem());
                }

                // Resetting here means a tag missing from the next element doesn't show this
                // match's value.
                home.clear();
                away.clear();
                game.reset();
                liveEvent.clear();
                ad.game = null;
                ad.events = null;
                ad.homeLineup = null;
                ad.awayLineup = null;
            }
        });

        item.getChild("idtorneo").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.tournamentId = body;
            }
        });
        item.getChild("torneo").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.tournamentName = body;
            }
        });
        item.getChild("data_partita").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {

                try {
                    // A timestamp that doesn't fit DATE_FORMAT aborts the whole parse, not just
                    // this match.
                    game.date = DATE_FORMAT.parse(body);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        item.getChild("data_ultima_modifica").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {

                try {
                    liveEvent.lastUpdate = DATE_FORMAT.parse(body);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        item.getChild("diretta").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Only "1", after trimming, counts as live; any other text means not live.
                liveEvent.live = body.trim().equals("1");
            }
        });
        item.getChild("titolo").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.title = body;
            }
        });
        item.getChild("idstato").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.statusId = body;
            }
        });
        item.getChild("stato").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                liveEvent.status = body;
            }
        });
        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                liveEvent.id = body;
            }
        });
        item.getChild("url").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                liveEvent.url = body;
            }
        });

        homeS.getChild("squadra").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                home.setName(body);
            }
        });
        awayS.getChild("squadra").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                away.setName(body);
            }
        });
        homeS.getChild("sigla").setEndTextElementListener(home::setShortName);
        awayS.getChild("sigla").setEndTextElementListener(away::setShortName);
        homeS.getChild("reti").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.setHomeTotal(body);
            }
        });
        awayS.getChild("reti").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.setAwayTotal(body);
            }
        });
        homeS.getChild("retirig").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.setHomeSetsWon(body);
            }
        });
        awayS.getChild("retirig").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                game.setAwaySetsWon(body);
            }
        });
        homeS.getChild("scudetto1").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                home.setCrest(body);
            }
        });
        awayS.getChild("scudetto1").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                away.setCrest(body);
            }
        });
        // scudetto2 writes the crest field directly and trimmed, unlike scudetto1, which goes
        // through setCrest.
        homeS.getChild("scudetto2").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                home.crest = body.trim();
            }
        });
        awayS.getChild("scudetto2").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                away.crest = body.trim();
            }
        });
        homeS.getChild("maglia_grande").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                home.setShirt(body);
            }
        });
        awayS.getChild("maglia_grande").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                away.setShirt(body);
            }
        });

        live.getChild("tempo").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                liveEvent.period = body;
            }
        });
        live.getChild("evento_chiave").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                liveEvent.keyEvent = body;
            }
        });
        live.getChild("minuto2").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(final String body) {
                liveEvent.minute = body;
            }
        });
        live.getChild("recupero").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(final String body) {
                liveEvent.stoppageTime = body;
            }
        });

        try {
            // Any failure inside the parse, including cancellation and bad dates, is reported as
            // this one message carrying the request address.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception ex) {
            throw new RuntimeException("Parse error: " + getUrl());
        }

        // Each group is inserted at the front of items, so the group visited last ends up first. A
        // HashMap sets no order for this visit.
        for(Map.Entry<String, List<Item>> entry : groups.entrySet()){

            final String key = entry.getKey();
            final List<Item> group = entry.getValue();

            items.addAll(0, group);

            // A heading is added only when there are several groups or this group has more than
            // one match, so a single group with one live match gets no heading. For example,
            // groups A (2 matches) and B (1) both get headings, giving heading, matches, heading,
            // matches, then the other items.
            if (groups.size() > 1 || group.size() > 1)
                items.add(0, new SectionItem(key));
        }

        return items;
    }
}
