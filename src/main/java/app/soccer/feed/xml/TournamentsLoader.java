/*
 * Builds the URL for a tournament-list request and parses the XML reply into a list of Channel
 * objects using android.sax listeners. fetchTournaments attaches listeners to the element path
 * tmw/tornei/torneo/gruppi/gruppo/gironi/girone/vincitori/vincitore, and leaf text fills one
 * shared Channel, Group and Fixture. SAX reports a child's end before its parent's end. So when a
 * girone ends, its Fixture is copied into the current Group; when a gruppo ends, the Group goes
 * into the Channel; and when a torneo ends, the Channel goes into the result list. Each shared
 * object is reset after it is copied, so the next element of that kind starts empty.
 */
package app.soccer.feed.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.FragmentLoadTask;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the load task so parsing can stop once the task is cancelled; the URL and size are handed
 * to ApiRequest.
 */
public class TournamentsLoader extends ApiRequest {
    public final FragmentLoadTask<List<Channel>> task;

    public TournamentsLoader(FragmentLoadTask<List<Channel>> task, String dom, String country, String comp, String season, int size) {
        super(
                String.format(
                        "https://%s.tccdb.v1.tccapis.com/?a=tornei&thumbsize=100&extra=gruppi%s%s%s&start=%s",
                        dom,
                        country.trim().length() > 0 ? "&naz="+country : "",
                        comp.trim().length() > 0 ? "&idc="+comp : "",
                        season.trim().length() > 0 ? "&ids="+season : "",
                        size
                )
                , size);
        this.task = task;
    }

    /**
     * Requests a single tournament by its idt value and passes 0 as the size to ApiRequest.
     */
    public TournamentsLoader(final FragmentLoadTask<List<Channel>> task, String dom, String tour) {
        super(
                String.format(
                        "https://%s.tccdb.v1.tccapis.com/?a=tornei&thumbsize=100&idt=%s&extra=gruppi"
                        , dom, tour
                )
                , 0);
        this.task = task;
    }

    /**
     * Runs synchronously on the caller's thread and returns one Channel per torneo, in document
     * order.
     */
    public List<Channel> fetchTournaments() {
        final List<Channel> channels = new ArrayList<Channel>();
        // These three objects are final so the anonymous listeners can capture them; they serve as
        // scratch buffers for the element currently open.
        final Channel channel = new Channel();
        final Group group = new Group();
        final Fixture fixture = new Fixture();
        // Girone, group and winner fields are read only when they sit under this exact element
        // path.
        RootElement root = new RootElement("tmw");
        Element tournaments = root.getChild("tornei");
        Element item = tournaments.getChild("torneo");
        Element groups = item.getChild("gruppi");
        Element subGroup = groups.getChild("gruppo");
        Element group_stages = subGroup.getChild("gironi");
        Element round_of = group_stages.getChild("girone");
        Element winners = round_of.getChild("vincitori");
        Element winner = winners.getChild("vincitore");

        item.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The exception propagates out of Xml.parse and is wrapped again in the catch
                // below, so a cancelled load throws instead of returning a partial list.
                if (task !=null && task.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                // Store a copy of the finished tournament, then reset the shared instance.
                Channel copy = new Channel();
                copy.id = channel.id;
                copy.statId = channel.statId;
                copy.title = channel.title;
                copy.color = channel.color;
                copy.subtitle = channel.subtitle;
                copy.logoUrl = channel.logoUrl;
                copy.live = channel.live;
                copy.fixtureCount = channel.fixtureCount;
                copy.groupCount = channel.groupCount;
                // The copy takes over the groups list itself. The reset below assigns a new list
                // instead of clearing this one, so the stored copy keeps its groups.
                copy.groups = channel.groups;
                copy.notes = channel.notes;
                copy.flag = channel.flag;
                channels.add(copy);
                channel.id = null;
                channel.statId = null;
                channel.title = null;
                channel.color = null;
                channel.subtitle = null;
                channel.logoUrl = null;
                channel.live = false;
                channel.fixtureCount = 0;
                channel.groupCount = 0;
                channel.groups = new ArrayList<>();
                channel.notes = new ArrayList<>();
                channel.flag = false;
            }
        });

        item.getChild("idtorneo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String id) {
                channel.id = id.trim();
            }
        });
        item.getChild("idcompetizione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String id) {
                channel.statId = id.trim();
            }
        });
        item.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String title) {
                channel.title = title.trim();
            }
        });
        item.getChild("stagione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String season) {
                channel.subtitle = season.trim();
            }
        });
        item.getChild("colore").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String description) {
                channel.color = description.trim();
            }
        });
        // The thumb value is stored untrimmed here; it is trimmed only when it is copied into a
        // girone's fixture status.
        item.getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String status) {
                channel.logoUrl = status;
            }
        });
        item.getChild("archivio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String live) {
                // Only the exact text "1" counts as true, so "0", " 1" or an empty value all give
                // false.
                channel.live = live.equals("1");
            }
        });
        item.getChild("ngruppi").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String season) {
                // Non-numeric text throws NumberFormatException, which aborts the parse and leaves
                // fetchTournaments as a RuntimeException.
                channel.groupCount = Integer.parseInt(season);
            }
        });

        subGroup.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Adds the finished group to the tournament that is still open; its matches list
                // is handed over, and a new list replaces it for the next group.
                Group copy = new Group();
                copy.title = group.title;
                copy.groupName = group.groupName;
                copy.expanded = group.expanded;
                copy.matches = group.matches;
                channel.groups.add(copy);
                group.title = null;
                group.groupName = null;
                group.expanded = false;
                group.matches = new ArrayList<>();
            }
        });
        subGroup.getChild("idgruppo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String title) {
                group.title = title.trim();
            }
        });
        subGroup.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String description) {
                group.groupName = description.trim();
            }
        });
        subGroup.getChild("flag_qualificazione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String expanded) {
                // Any value other than "1" leaves the flag as it is; the flag goes back to false
                // only when the gruppo ends.
                if (expanded.equals("1")) {
                    group.expanded = true;
                }
            }
        });

        round_of.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // fixtureCount counts gironi across all groups of the tournament. Every winner name is
                // also gathered into the tournament's notes.
                channel.fixtureCount++;
                for (String note : fixture.notes) {
                    channel.notes.add(note);
                }
                // thumb is optional; without it the logoUrl stays null from the last reset.
                if (channel.logoUrl != null) {
                    fixture.status = channel.logoUrl.trim();
                }
                // The fixture takes the tournament's id, title and season, so idtorneo, nome and
                // stagione must come before the gironi inside the torneo. If they don't, these
                // fields are still null from the last reset and trim throws NullPointerException.
                fixture.id = channel.id.trim();
                fixture.live = channel.live;
                fixture.homeName = channel.title.trim();
                fixture.awayName = channel.subtitle.trim();
                Fixture copy = new Fixture();
                copy.id = fixture.id;
                copy.homeName = fixture.homeName;
                copy.awayName = fixture.awayName;
                copy.homeScore = fixture.homeScore;
                copy.venue = fixture.venue;
                copy.time = fixture.time;
                copy.round = fixture.round;
                copy.status = fixture.status;
                copy.live = fixture.live;
                copy.homeWins = fixture.homeWins;
                copy.awayWins = fixture.awayWins;
                copy.draws = fixture.draws;
                copy.points = fixture.points;
                copy.result = fixture.result;
                copy.entries = fixture.entries;
                copy.players = fixture.players;
                // The entries, players and notes lists pass to the copy by reference; the reset
                // assigns fresh lists so the stored fixture keeps its own.
                copy.notes = fixture.notes;
                group.matches.add(copy);
                fixture.id = null;
                fixture.homeName = null;
                fixture.awayName = null;
                fixture.homeScore = null;
                fixture.venue = null;
                fixture.time = null;
                fixture.round = null;
                fixture.status = null;
                fixture.live = false;
                fixture.homeWins = 0;
                fixture.awayWins = 0;
                fixture.draws = 0;
                fixture.points = 0;
                fixture.result = null;
                fixture.entries = new ArrayList<>();
                fixture.players = new ArrayList<>();
                fixture.notes = new ArrayList<>();
            }
        });
        round_of.getChild("idgirone").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String score) {
                // The girone id is stored in the fixture's homeScore field.
                fixture.homeScore = score.trim();
            }
        });
        round_of.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String venue) {
                fixture.setVenue(venue);
            }
        });
        round_of.getChild("codice").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String time) {
                fixture.setTime(time);
            }
        });
        round_of.getChild("fase").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String round) {
                fixture.round = round.trim();
            }
        });
        round_of.getChild("squadre").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String players) {
                // Splits on commas without trimming, e.g. "a, b" gives ["a", " b"]; the result of
                // Arrays.asList is fixed-size.
                fixture.players = Arrays.asList(players.split(","));
            }
        });
        round_of.getChild("giornate").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String wins) {
                // The giornate count goes into awayWins, giornata_attuale into draws and
                // flag_classifica into points; each must be an integer or the parse fails.
                fixture.awayWins = Integer.parseInt(wins);
            }
        });
        round_of.getChild("giornata_attuale").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String draws) {
                fixture.draws = Integer.parseInt(draws);
            }
        });
        round_of.getChild("flag_classifica").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String points) {
                fixture.points = Integer.valueOf(points);
            }
        });

        winner.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String winner) {
                // Winner names pile up in the fixture's notes until the girone ends, and are then
                // also copied into the tournament's notes.
                fixture.notes.add(winner);
            }
        });

        try {
            // Any exception from the stream, from the parser or from a listener is rethrown as a
            // RuntimeException wrapping the cause.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return channels;
    }
}
