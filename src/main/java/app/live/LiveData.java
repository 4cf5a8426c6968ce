/*
 * Fetches and parses the live detail of one match, or hands back an earlier result. load attaches
 * Android SAX listeners to fixed element paths under the tmw root; each listener writes one value
 * into a Game, LiveEvent, Side or MatchData. It then runs one parse and assembles an AdItem. Start
 * listeners create the repeating elements, and their children fill them through the player, phase
 * and entry fields, so one instance must not run two loads at once.
 */
package app.live;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import app.live.model.AdItem;
import app.live.model.LiveEvent;
import app.live.model.LiveEventItem;
import app.live.model.TimedLiveEvent;
import d.e.a.a.tournament.model.Criteria;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Side;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Requests the live detail of one match as XML: the match as in the live list (tmw/multilive/live),
 * plus the coverage times, the phases (fasi/fase), the commentary (cronaca/evento) and each team's
 * formation and players (squadraN/modulo, squadraN/formazione/giocatore). Dates use
 * MatchData.DATE_FORMAT.
 */
public class LiveData extends ApiRequest {

    /**
     * Checked at each commentary entry; when null, the parse cannot be cancelled.
     */
    public final FragmentLoadTask<?> task;
    public final MatchData previous;

    /**
     * The current item of its repeating element, set by the start listener and read by the child
     * listeners after it. These are fields because lambdas cannot reassign locals.
     */
    public Criteria player;
    public TimedLiveEvent phase;
    public LiveEventItem entry;

    public LiveData(FragmentLoadTask<?> task, MatchData previous, String code, String idlive) {
        super(String.format("https://%s.live.v1.feeds.example/?type=cronaca&output=xml&id=%s", code, idlive), 0);
        this.task = task;
        this.previous = previous;
    }

    /** Blank text gives null; text that does not fit MatchData.DATE_FORMAT aborts the parse. */
    public static Date parseDate(String body) {
        try {
            // Trimming first lets padded dates parse; a body of only spaces yields null rather
            // than an error.
            return body.trim().isEmpty() ? null : MatchData.DATE_FORMAT.parse(body.trim());
        } catch (ParseException e) {
            // Inside load this escapes the SAX callback and is reported as a Parse error.
            throw new RuntimeException(e);
        }
    }

    /**
     * A previous result with its match comes back as it is: when its coverage has ended it no longer
     * changes, while a running one comes back flagged live, to be loaded again into an empty
     * MatchData. Otherwise the feed is parsed into the given MatchData (a new one when null). Any
     * failure, cancellation included, throws.
     */
    public MatchData load() {
        // Finished means carrying a match; a MatchData without one becomes the parse target below.
        if (previous != null && previous.match != null) {
            // For example, an endTime that is still null sets live to true.
            previous.live = previous.endTime == null;
            return previous;
        }
        final MatchData data = previous != null ? previous : new MatchData();
        final Game game = new Game();
        final LiveEvent event = new LiveEvent();
        final Side[] sides = {new Side(), new Side()};
        // Index 0 holds the home line-up, index 1 the away one.
        final List<List<Criteria>> lineups = new ArrayList<>();
        final List<LiveEventItem> events = new ArrayList<>();

        final RootElement root = new RootElement("tmw");
        final Element live = root.getChild("multilive").getChild("live");

        live.getChild("idtorneo").setEndTextElementListener(body -> game.tournamentId = body);
        live.getChild("torneo").setEndTextElementListener(body -> game.tournamentName = body);
        // The chained assignment parses once and gives the same Date to MatchData and Game.
        live.getChild("data_partita").setEndTextElementListener(body -> data.kickoff = game.date = parseDate(body));
        live.getChild("data_ultima_modifica").setEndTextElementListener(body -> data.lastUpdate = event.lastUpdate = parseDate(body));
        live.getChild("inizio").setEndTextElementListener(body -> data.startTime = parseDate(body));
        live.getChild("fine").setEndTextElementListener(body -> data.endTime = parseDate(body));
        // Only the text 1, after trimming, means running; anything else, empty included, gives
        // false.
        live.getChild("diretta").setEndTextElementListener(body -> event.live = body.trim().equals("1"));
        live.getChild("titolo").setEndTextElementListener(body -> game.title = body);
        live.getChild("idstato").setEndTextElementListener(body -> game.statusId = body);
        live.getChild("stato").setEndTextElementListener(body -> event.status = body);
        live.getChild("id").setEndTextElementListener(body -> event.id = body);
        live.getChild("url").setEndTextElementListener(body -> event.url = body);

        final Element now = live.getChild("tempo_attuale");
        now.getChild("tempo").setEndTextElementListener(body -> event.period = body);
        now.getChild("evento_chiave").setEndTextElementListener(body -> event.keyEvent = body);
        now.getChild("minuto2").setEndTextElementListener(body -> event.minute = body);
        now.getChild("recupero").setEndTextElementListener(body -> event.stoppageTime = body);

        // The same listeners go under squadra1 and squadra2; i picks the side, the score setters
        // and the line-up each one gets.
        for (int i = 0; i < 2; i++) {
            final boolean home = i == 0;
            final Side side = sides[i];
            final List<Criteria> lineup = new ArrayList<>();
            lineups.add(lineup);

            final Element team = live.getChild("squadra" + (i + 1));
            team.getChild("squadra").setEndTextElementListener(side::setName);
            team.getChild("sigla").setEndTextElementListener(side::setShortName);
            team.getChild("scudetto1").setEndTextElementListener(side::setCrest);
            team.getChild("reti").setEndTextElementListener(home ? game::setHomeTotal : game::setAwayTotal);
            team.getChild("retirig").setEndTextElementListener(home ? game::setHomeSetsWon : game::setAwaySetsWon);
            // The formations go where the line-up header reads them.
            team.getChild("modulo").setEndTextElementListener(body -> {
                if (home) game.homeFormation = body; else game.awayFormation = body;
            });

            final Element giocatore = team.getChild("formazione").getChild("giocatore");
            // The Criteria is appended at once, so the line-up keeps feed order even when later
            // children are missing.
            giocatore.setStartElementListener(attributes -> {
                player = new Criteria();
                lineup.add(player);
            });
            giocatore.getChild("idsoggetto").setEndTextElementListener(body -> player.id = body);
            giocatore.getChild("soggetto").setEndTextElementListener(body -> player.setName(body));
            giocatore.getChild("maglia").setEndTextElementListener(body -> player.shirt = body);
            giocatore.getChild("ruolo").setEndTextElementListener(body -> player.role = body);
            giocatore.getChild("posizione").setEndTextElementListener(body -> {
                // A blank or non-numeric position leaves the default value instead of failing the
                // parse.
                try { player.position = Integer.parseInt(body.trim()); } catch (Exception e) {}
            });
        }

        final Element fase = live.getChild("fasi").getChild("fase");
        // Phases go straight into the event's timeline, which reaches the Game through headers
        // after the parse.
        fase.setStartElementListener(attributes -> {
            phase = new TimedLiveEvent();
            event.timeline.add(phase);
        });
        fase.getChild("titolo").setEndTextElementListener(body -> phase.title = body);
        fase.getChild("ora").setEndTextElementListener(body -> phase.time = parseDate(body));

        final Element evento = live.getChild("cronaca").getChild("evento");
        evento.setStartElementListener(attributes -> {
            // Checking here stops a cancelled parse between entries; the exception surfaces as a
            // Parse error.
            if (task != null && task.isCancelled())
                throw new RuntimeException("Task Canceled");
            entry = new LiveEventItem();
            events.add(entry);
        });
        evento.getChild("tipo").setEndTextElementListener(body -> entry.eventType = body.trim());
        evento.getChild("testo").setEndTextElementListener(body -> entry.text = body);
        // A blank minute stays null, so the row shows the clock time instead.
        evento.getChild("minuto").setEndTextElementListener(body -> entry.minute = body.trim().isEmpty() ? null : body.trim());
        // Unlike minute, a blank stoppage time stays an empty string, not null.
        evento.getChild("recupero").setEndTextElementListener(body -> entry.stoppageTime = body.trim());
        evento.getChild("ora").setEndTextElementListener(body -> entry.time = parseDate(body));

        try {
            // Every listener above runs inside this call, in document order.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception ex) {
            throw new RuntimeException("Parse error: " + getUrl());
        }

        game.home = sides[0];
        game.away = sides[1];
        game.headers.add(event);

        final AdItem match = new AdItem();
        match.game = game;
        match.events = events;
        match.homeLineup = lineups.get(0);
        match.awayLineup = lineups.get(1);
        // Once a match is stored, a later load given this MatchData returns it without parsing.
        data.match = match;
        return data;
    }
}
