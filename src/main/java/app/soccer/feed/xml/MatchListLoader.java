/*
 * Downloads a match feed as XML and turns it into a flat list of display rows: optional
 * day-separator items, tournament header channels, and one Game per match with its two sides and
 * both line-ups. parseMatches registers SAX listeners on a fixed element path. Text listeners fill
 * one shared Game, two Side objects and one Criteria. The end listener of each match element then
 * snapshots them into the list and resets them for the next match. The two constructors build
 * different query URLs and set which separator rows are produced, and a cancelled task aborts
 * parsing with an exception.
 */
package app.soccer.feed.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.live.model.LiveEvent;
import app.match.row.DatedItem;
import app.match.row.Item;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Criteria;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Side;

import java.util.ArrayList;
import java.util.List;

public class MatchListLoader extends ApiRequest {
    /**
     * Checked at the end of every match and player element; when null, no cancellation check is
     * made.
     */
    public final FragmentLoadTask<?> task;
    /**
     * When supplied, this Game is mutated during parsing (its date and tournament name), so a
     * later loader given the same Game continues from the day and tournament already emitted
     * instead of repeating their separators.
     */
    public final Game previousMatch;
    /**
     * When true, a Channel header row is added each time the tournament name differs from the
     * previous match's.
     */
    public final boolean trackChanges;
    public final boolean includeLive;
    /**
     * A DatedItem is added on a day change only when this is false; the first constructor sets it
     * true and the second sets it false.
     */
    public final boolean emitDateHeaders;

    /**
     * previousMatch stays null, so each parse compares against a fresh Game, and tournament
     * headers are off. A non-blank idp is appended after "&idp="; otherwise "&idp=" is sent with
     * no value. Calling trim means idp must not be null.
     */
    public MatchListLoader(FragmentLoadTask<?> task, String tktd, String idp, boolean includeLive) {
        super(String.format("https://%s.scores.v1.feedapi.example/?a=partite&thumbsize=100&extra=formazioni-det,marcatori%s", tktd,
                idp.trim().length() > 0 ? "&idp=" + idp : "&idp="), 0);
        this.task = task;
        this.previousMatch = null;
        this.trackChanges = false;
        this.includeLive = includeLive;
        this.emitDateHeaders = true;
    }
    /**
     * Each of naz, idc, idt, ids and phase adds its parameter only when non-blank, so passing ""
     * omits it; none may be null because trim is called on each. Example: naz "it", the others "",
     * start 20 gives "...&thumbsize=100&naz=it&start=20". start is also passed as the base
     * request's second argument.
     */
    public MatchListLoader(FragmentLoadTask<?> task, String tktd, String naz, String idc, String idt, String ids, String phase, int start, Game previousMatch, boolean includeLive) {
        super(String.format("https://%s.scores.v1.feedapi.example/?a=partite&thumbsize=100%s%s%s%s%s&start=%s", tktd,
                naz.trim().length() > 0 ? "&naz=" + naz : "",
                idc.trim().length() > 0 ? "&idc=" + idc : "",
                idt.trim().length() > 0 ? "&idt=" + idt : "",
                ids.trim().length() > 0 ? "&ids=" + ids : "",
                phase.trim().length() > 0 ? "&p=" + phase : "", start), start);
        this.task = task;
        this.previousMatch = previousMatch;
        this.trackChanges = true;
        this.includeLive = includeLive;
        this.emitDateHeaders = false;
    }

    /**
     * Parses the whole response in one pass and returns the rows in document order; a stream or
     * parse failure, including cancellation, surfaces as a RuntimeException.
     */
    public List<Item> parseMatches() {
        final List<Item> matchList = new ArrayList<>();

        // Single mutable Game reused for every match element; only copies of it ever enter the
        // list.
        final Game match = new Game();
        // Holds the day and tournament of the last match emitted, for comparison against the
        // current one.
        final Game previousMatch = this.previousMatch != null ? this.previousMatch : new Game();

        final Side homeSide = new Side();
        final Side awaySide = new Side();
        // One Criteria reused for players of both teams; each player element is finished and
        // copied before the next one starts, so values don't mix.
        final Criteria player = new Criteria();

        final List<Criteria> homePlayers = new ArrayList<>();
        final List<Criteria> awayPlayers = new ArrayList<>();


        // Listeners hang off tmw > partite > partita, with line-ups under partita > formazioni >
        // squadra1 or squadra2 > giocatore; elements outside these paths are ignored.
        final RootElement root = new RootElement("tmw");
        Element partite = root.getChild("partite");
        Element partita = partite.getChild("partita");
        Element live = partita.getChild("multilive").getChild("live");
        Element squadra1 = partita.getChild("formazioni").getChild("squadra1");
        Element squadra2 = partita.getChild("formazioni").getChild("squadra2");

        // Runs after every child text listener of the match has fired, so match, sides and player
        // lists are complete here.
        partita.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Throwing from a listener stops Xml.parse; the catch at the end of parseMatches
                // rewraps it.
                if (task != null && task.isCancelled()) throw  new RuntimeException("Task Canceled");

                // Compares calendar days as formatted text. Two matches on the same day at 15:00
                // and 20:45 give equal strings, so no new separator is added.
                if (!previousMatch.formatDate("dd MMMM yyyy").equals(match.formatDate("dd MMMM yyyy"))) {
                    if (!emitDateHeaders) matchList.add(new DatedItem(match.date));
                    previousMatch.date = match.date;
                    // Blanking the stored tournament makes the first match of each new day get a
                    // tournament header when trackChanges is on, as long as its own tournament
                    // name is not empty.
                    previousMatch.tournamentName = "";
                }
                if (trackChanges && !previousMatch.tournamentName.equals(match.tournamentName)) {
                    Channel header = new Channel();
                    header.title = match.tournamentName.trim();
                    // The header logo is the match's tournament logo (thumbt).
                    header.logoUrl = match.tournamentLogo;
                    matchList.add(header);
                    previousMatch.tournamentName = match.tournamentName;
                }
                // Fresh lists are built because homePlayers and awayPlayers are cleared below;
                // assigning those lists directly would empty the stored line-ups.
                List<Criteria> list = new ArrayList<>();
                for (Criteria home: homePlayers) list.add(home);
                match.homeCriteria = list;
                list = new ArrayList<>();
                for (Criteria away: awayPlayers) list.add(away);
                match.awayCriteria = list;

                // Snapshots of the sides are taken before the shared Side objects are cleared for
                // the next match.
                match.home = homeSide.copy();
                match.away = awaySide.copy();

                // Append a copy, then reset every shared holder so values from this match cannot
                // carry into the next.
                matchList.add(match.copy());
                homeSide.clear();
                awaySide.clear();
                match.reset();

                homePlayers.clear();
                awayPlayers.clear();

            }
        });


        partita.getChild("data").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                // Blank date text is ignored, leaving the date as reset left it.
                if (string.trim().length() > 0) match.setDate(string);
            }
        });

        partita.getChild("squadra1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                homeSide.setShortName(string);
            }
        });

        partita.getChild("squadra2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                awaySide.setShortName(string);
            }
        });

        partita.getChild("reti1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.setHomeTotal(string);
            }
        });

        partita.getChild("reti2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.setAwayTotal(string);
            }
        });

        partita.getChild("retireg1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.homeBonus = string.trim();
                // regular-time goals stand in when no total was given
                if (match.homeTotal == null) {
                    match.homeTotal = match.homeBonus;
                }
            }
        });

        partita.getChild("retireg2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.awayBonus = string.trim();
                // This is the same fallback as for home. It only applies if awayTotal is still
                // null when retireg2 ends, so it depends on what reti2 set earlier in the element.
                if (match.awayTotal == null) {
                    match.awayTotal = match.awayBonus;
                }
            }
        });

        partita.getChild("retisup1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.homeSetsWon = string.trim();
            }
        });

        partita.getChild("retisup2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.awaySetsWon = string.trim();
            }
        });

        partita.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                homeSide.setCrest(string);
            }
        });

        partita.getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                awaySide.setCrest(string);
            }
        });

        partita.getChild("thumbt").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.tournamentLogo = string;
            }
        });

        partita.getChild("torneo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.tournamentName = string;
            }
        });

        partita.getChild("stato").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.status = string;
            }
        });

        partita.getChild("note").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.note = string;
            }
        });


        // A LiveEvent is built for every idlive under multilive > live, but it is attached to the
        // match only when includeLive is true.
        live.getChild("idlive").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                LiveEvent liveEvent = new LiveEvent();
                liveEvent.id = string;
                if (includeLive) match.headers.add(liveEvent);
            }
        });

        partita.getChild("info").getChild("definitivo1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                // Exact comparison: only the text "1" sets finished; anything else, including "
                // 1", leaves it as reset.
                if (string.equals("1")) {
                    match.finished = true;
                }
            }
        });

        partita.getChild("info").getChild("modulo1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.homeFormation = string;
            }
        });

        squadra1.getChild("giocatore").getChild("idsoggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.id = string;
            }
        });

        squadra1.getChild("giocatore").getChild("soggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.setName(string);
            }
        });

        squadra1.getChild("giocatore").getChild("posizione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                // Non-numeric or empty text is swallowed, and position keeps the value clear left.
                try { player.position = Integer.parseInt(string); } catch (Exception e) {}
            }
        });



        squadra1.getChild("giocatore").getChild("ruolo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.role = string;
            }
        });

        squadra1.getChild("giocatore").getChild("maglia").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.shirt = string;
            }
        });

        squadra1.getChild("giocatore").getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.thumb = string;
            }
        });


        // Snapshot the finished player into the home list and clear the shared Criteria so the
        // next player, home or away, starts empty.
        squadra1.getChild("giocatore").setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (task != null && task.isCancelled()) throw  new RuntimeException("Task Canceled");
                homePlayers.add(player.copy());
                player.clear();
            }
        });


        // Same for away...
        partita.getChild("info").getChild("definitivo2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                if (string.equals("1")) {
                    // Only the exact text "1" under info > definitivo2 sets postponed.
                    match.postponed = true;
                }
            }
        });


        partita.getChild("info").getChild("modulo2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                match.awayFormation = string;
            }
        });

        squadra2.getChild("giocatore").getChild("idsoggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.id = string;
            }
        });

        squadra2.getChild("giocatore").getChild("soggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.setName(string);
            }
        });

        squadra2.getChild("giocatore").getChild("posizione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                // As for home players, unparsable text leaves position unchanged.
                try { player.position = Integer.parseInt(string); } catch (Exception e) {}
            }
        });



        squadra2.getChild("giocatore").getChild("ruolo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.role = string;
            }
        });

        squadra2.getChild("giocatore").getChild("maglia").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.shirt = string;
            }
        });

        squadra2.getChild("giocatore").getChild("thumb2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                player.thumb = string;
            }
        });

        // Same snapshot-and-clear as for home players, but into awayPlayers.
        squadra2.getChild("giocatore").setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (task != null && task.isCancelled()) throw  new RuntimeException("Task Canceled");
                awayPlayers.add(player.copy());
                player.clear();
            }
        });


        try {
            // Listeners fire synchronously on this thread during parse, so matchList is fully
            // built when parse returns.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return matchList;
    }
}
