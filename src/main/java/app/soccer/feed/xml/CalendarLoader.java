/*
 * Downloads a tournament calendar feed and turns its XML into a Fixture using Android SAX element
 * listeners. loadCalendar builds a tree of elements below tmw/torneo/gruppi/gruppo/gironi/girone
 * and attaches one listener per tag. Text listeners fill a few reused scratch objects: schedule,
 * game, the home and away sides, venue and live event. End-of-element listeners copy each finished
 * scratch object into its parent and then reset it. SAX reports a child's end before its parent's,
 * so each partita is complete when it is copied into the current giornata, and each giornata is
 * complete when it joins fixture.events. When a callback is present, it is polled so that a
 * cancelled task aborts the parse.
 */
package app.soccer.feed.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.UrlLoadTask;
import app.live.model.LiveEvent;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Schedule;
import d.e.a.a.tournament.model.Side;
import d.e.a.a.tournament.model.Venue;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * The request URL is fixed at construction. loadCalendar downloads and parses in one call and
 * returns only after the whole stream has been read.
 */
public class CalendarLoader extends ApiRequest {
    /**
     * Polled by the partita and documento end listeners; when it is null, the parse cannot be
     * cancelled.
     */
    public final UrlLoadTask<Fixture> callback;

    /**
     * Fills the URL so that domain becomes the first host label, tid fills idg and rid fills g;
     * only this form sends the extra d=1 parameter.
     */
    public CalendarLoader(UrlLoadTask<Fixture> callback, String domain, String tid, String rid) {
        super(String.format("https://%s.datafeed.v1.api.example/?a=calendario&thumbsize=100&d=1&idg=%s&g=%s", domain, tid, rid), 0);
        this.callback = callback;
    }

    /**
     * Builds the URL with idg only and no g. callback is stored as null whatever is passed, so
     * loads made through this constructor run without cancellation checks.
     */
    public CalendarLoader(UrlLoadTask<Fixture> callback, String domain, String tid) {
        super(String.format("https://%s.datafeed.v1.api.example/?a=calendario&thumbsize=100&idg=%s", domain, tid), 0);
        this.callback = null;
    }

    /**
     * All scratch state is local, so every call returns a new Fixture. A feed that is not
     * well-formed, a non-numeric count, an unparsable date or a cancellation all surface as a
     * RuntimeException from the final catch, so no partial Fixture is ever returned.
     */
    public Fixture loadCalendar() {
        final Fixture fixture = new Fixture();
        // These scratch objects are shared by the listeners below and reused for every giornata,
        // partita, documento and live entry, so each one is copied before it is stored and then
        // cleared.
        final Schedule schedule = new Schedule();
        final Game game = new Game();
        final Venue venue = new Venue();
        final LiveEvent liveEvent = new LiveEvent();
        final Side homeSide = new Side();
        final Side awaySide = new Side();
        // getChild matches local names along this exact path, so the same tag at any other depth
        // is ignored.
        RootElement root = new RootElement("tmw");
        Element torneo = root.getChild("torneo");
        Element gruppi = torneo.getChild("gruppi");
        Element gruppo = gruppi.getChild("gruppo");
        Element gironi = gruppo.getChild("gironi");
        Element girone = gironi.getChild("girone");
        EndElementListener gameEndListener;

        // Each giornata holds partite and its own documenti; a partita can also carry documenti,
        // canali and multilive.
        Element documents = girone.getChild("giornate");
        Element document = documents.getChild("giornata");
        Element matches = document.getChild("partite");
        Element match = matches.getChild("partita");
        Element documentSlots = document.getChild("documenti");
        Element documentSlot = documentSlots.getChild("documento");
        Element matchChannels = match.getChild("canali");
        Element matchChannel = matchChannels.getChild("canale");
        Element liveStreams = match.getChild("multilive");
        Element liveStream = liveStreams.getChild("live");

        // The girone text listeners write straight into fixture, so when several girone elements
        // appear, the last value of each field wins.
        girone.getChild("idgirone").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.id = body.trim();
            }
        });
        girone.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.setVenue(body);
            }
        });
        // parseInt gets the untrimmed body, so an empty, padded or non-numeric flag_sd throws
        // NumberFormatException and aborts the whole load; n_giornate below behaves the same way.
        girone.getChild("flag_sd").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.homeWins = Integer.parseInt(body);
            }
        });
        girone.getChild("n_giornate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.awayWins = Integer.parseInt(body);
            }
        });

        // Fires after every partita and documento inside the giornata has ended. The copy takes
        // over the games and venues lists, and the scratch schedule then gets fresh lists; without
        // that reassignment, the next giornata would append into lists already stored in
        // fixture.events.
        document.setEndElementListener(new EndElementListener() {
            public void end() {
                Schedule copy = new Schedule();
                copy.count = schedule.count;
                copy.date = schedule.date;
                copy.games = schedule.games;
                copy.venues = schedule.venues;
                fixture.events.add(copy);
                schedule.count = 0;
                schedule.date = null;
                schedule.games = new ArrayList<>();
                schedule.venues = new ArrayList<>();
            }
        });

        document.getChild("numero").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                schedule.count = Integer.parseInt(body);
            }
        });

        // A blank date leaves schedule.date unchanged, which is null after the previous giornata's
        // reset. A non-blank date that Schedule.dateFormat cannot parse aborts the load.
        document.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                if (body.trim().length() > 0) {
                    try {
                        schedule.date = Schedule.dateFormat.parse(body.trim());
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // The listener is chosen once, before parsing. With a callback, it checks for cancellation
        // at each partita end and throws to stop Xml.parse, and the final catch rewraps that
        // exception.
        if (callback != null) {
            gameEndListener = new EndElementListener() {
                public void end() {
                    if (callback.isCancelled()) {
                        throw new RuntimeException("Task Canceled");
                    }
                    // The side copies are attached before the game is copied, and the scratch
                    // sides and game are cleared afterwards so the next partita starts empty. The
                    // copy is stored, not game itself, because the same object is reused for every
                    // partita.
                    game.home = homeSide.copy();
                    game.away = awaySide.copy();
                    schedule.games.add(game.copy());
                    homeSide.clear();
                    awaySide.clear();
                    game.reset();
                }
            };
        } else {
            gameEndListener = new EndElementListener() {
                public void end() {
                    game.home = homeSide.copy();
                    game.away = awaySide.copy();
                    schedule.games.add(game.copy());
                    homeSide.clear();
                    awaySide.clear();
                    game.reset();
                }
            };
        }

        match.setEndElementListener(gameEndListener);

        // A blank idpartita leaves game.id as it was after the last reset; a non-blank one is
        // stored untrimmed.
        match.getChild("idpartita").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                if (body.trim().length() > 0) {
                    game.id = body;
                }
            }
        });

        match.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                if (body.trim().length() > 0) {
                    game.setDate(body);
                }
            }
        });

        match.getChild("idsquadra1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                homeSide.setId(body);
            }
        });

        match.getChild("idsquadra2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                awaySide.setId(body);
            }
        });

        match.getChild("squadra1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                homeSide.setName(body);
            }
        });

        match.getChild("squadra2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                awaySide.setName(body);
            }
        });

        match.getChild("reti1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.setHomeTotal(body);
            }
        });

        match.getChild("reti2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.setAwayTotal(body);
            }
        });

        // Whether the trimmed value also fills homeTotal depends on homeTotal still being null
        // when this tag ends, so the order of reti1 and retireg1 within a partita matters.
        match.getChild("retireg1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.homeBonus = body.trim();
                // The regular-time result stands in for the score when none was set.
                if (game.homeTotal == null) {
                    game.homeTotal = game.homeBonus;
                }
            }
        });

        // Mirrors retireg1 for the away side.
        match.getChild("retireg2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.awayBonus = body.trim();
                if (game.awayTotal == null) {
                    game.awayTotal = game.awayBonus;
                }
            }
        });

        match.getChild("retisup1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.homeSetsWon = body.trim();
            }
        });

        match.getChild("retisup2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.awaySetsWon = body.trim();
            }
        });

        match.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                homeSide.setCrest(body);
            }
        });

        match.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                awaySide.setCrest(body);
            }
        });

        match.getChild("stato").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.status = body;
            }
        });

        match.getChild("note").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                game.note = body;
            }
        });

        // A documento nested in a partita goes into the current schedule.venues, the same list
        // that giornata-level documenti use, not into the game. The venue scratch is then cleared
        // for the next documento. Cancellation is checked here too when a callback exists.
        match.getChild("documenti").getChild("documento").setEndElementListener(new EndElementListener() {
            public void end() {
                if (callback != null && callback.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                Venue copy = new Venue();
                copy.name = venue.name;
                copy.address = venue.address;
                copy.city = venue.city;
                schedule.venues.add(copy);
                venue.name = null;
                venue.address = null;
                venue.city = null;
            }
        });

        // titolo, titolo_alt and url map to the venue's name, address and city respectively.
        match.getChild("documenti").getChild("documento").getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                venue.name = body;
            }
        });

        match.getChild("documenti").getChild("documento").getChild("titolo_alt").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                venue.address = body;
            }
        });

        match.getChild("documenti").getChild("documento").getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                venue.city = body;
            }
        });

        matchChannel.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // The list is created on the first channel name, so a partita with no named canale
                // keeps whatever channels value it already had.
                if (game.channels == null)
                    game.channels = new ArrayList<>();
                game.channels.add(body);
            }
        });

        // Applies the same snapshot and clear for documenti directly under giornata; both
        // documento paths share the venue scratch and the target list.
        documentSlot.setEndElementListener(new EndElementListener() {
            public void end() {
                if (callback != null && callback.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                Venue copy = new Venue();
                copy.name = venue.name;
                copy.address = venue.address;
                copy.city = venue.city;
                schedule.venues.add(copy);
                venue.name = null;
                venue.address = null;
                venue.city = null;
            }
        });

        documentSlot.getChild("titolo").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                venue.name = body;
            }
        });

        documentSlot.getChild("titolo_alt").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                venue.address = body;
            }
        });

        documentSlot.getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                venue.city = body;
            }
        });

        // Each live entry ends before its partita, so its copy is already in game.headers when the
        // partita end listener copies the game; liveEvent is cleared so that ids do not carry over
        // to the next entry.
        liveStream.setEndElementListener(new EndElementListener() {
            public void end() {
                game.headers.add(liveEvent.copy());
                liveEvent.clear();
            }
        });

        liveStream.getChild("idlive").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                liveEvent.id = body;
            }
        });

        // openStream comes from ApiRequest. Try-with-resources closes the stream whether the parse
        // returns or throws, and the bytes are decoded as UTF-8.
        try (InputStream in = openStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            return fixture;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
