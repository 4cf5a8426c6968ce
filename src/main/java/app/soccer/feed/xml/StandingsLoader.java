/*
 * Downloads a tournament standings feed and parses it into a Fixture with Android SAX listeners.
 * Text listeners fill a reused row, section and stage while the XML streams. Each squadra end
 * copies the row into stage.entries and clears it, and each legend posizione end adds a Header.
 * The classifica end bundles everything into a new Stage stored in fixture.group, then resets the
 * scratch objects. Points penalties become numbered PenaltyNote items that each penalised row's
 * label refers to, and when a callback is set, it is checked at every squadra so a cancelled task
 * stops the parse.
 */
package app.soccer.feed.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.Html;
import android.text.SpannedString;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.UrlLoadTask;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Header;
import app.soccer.feed.core.tournament.model.PenaltyNote;
import d.e.a.a.tournament.model.Section;
import d.e.a.a.tournament.model.Stage;
import d.e.a.a.tournament.model.StandingRowItem;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Each instance holds one request URL; loadStandings downloads and parses in a single call.
 */
public class StandingsLoader extends ApiRequest {
    public final UrlLoadTask<Fixture> callback;

    /**
     * domain becomes the first host label and tid fills idg.
     */
    public StandingsLoader(UrlLoadTask<Fixture> callback, String domain, String tid) {
        super(String.format("https://%s.datafeed.v1.api.example/?a=classifica&thumbsize=100&idg=%s", domain, tid), 0);
        this.callback = callback;
    }

    /**
     * All state is local, so every call returns a new Fixture. Any failure, cancellation included,
     * surfaces as a RuntimeException and no partial result is returned.
     */
    public Fixture loadStandings() {
        final Fixture fixture = new Fixture();
        final Stage stage = new Stage();
        final Section section = new Section();
        final StandingRowItem row = new StandingRowItem();
        RootElement root = new RootElement("tmw");
        Element torneo = root.getChild("torneo");
        Element gruppi = torneo.getChild("gruppi");
        Element gruppo = gruppi.getChild("gruppo");
        Element gironi = gruppo.getChild("gironi");
        Element girone = gironi.getChild("girone");
        Element classifica = girone.getChild("classifica");
        // nome and giornate sit directly under girone beside classifica, and their listeners write
        // into fixture itself, so the last girone's values win.
        Element nameElement = girone.getChild("nome");
        Element rounds = girone.getChild("giornate");
        Element roundTotal = rounds.getChild("tot");
        Element roundCompl = rounds.getChild("giocate");
        Element standings = classifica.getChild("squadre");
        Element standing = standings.getChild("squadra");
        Element legend = classifica.getChild("legenda");
        Element legendPositions = legend.getChild("posizioni");
        Element legendPosition = legendPositions.getChild("posizione");

        nameElement.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.setVenue(body);
            }
        });
        // tot and giocate are parsed untrimmed, so an empty, padded or non-numeric value throws
        // NumberFormatException and ends the load.
        roundTotal.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.awayWins = Integer.parseInt(body);
            }
        });
        roundCompl.setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                fixture.draws = Integer.parseInt(body);
            }
        });

        // Every squadra and legend posizione ends before classifica, so the section and entries
        // are complete here. The stored Stage takes over the current lists and fresh ones replace
        // them, so a later classifica cannot append into the stored group. With several gironi,
        // fixture.group holds the last one.
        classifica.setEndElementListener(new EndElementListener() {
            public void end() {
                // Snapshot the parsed group, then clear the scratch objects for the next one.
                Section info = new Section();
                info.headers = section.headers;
                info.items = section.items;
                info.title = section.title;
                info.subtitle = section.subtitle;
                stage.info = info;
                Stage group = new Stage();
                group.name = stage.name;
                group.info = stage.info;
                group.entries = stage.entries;
                fixture.group = group;
                stage.name = null;
                stage.info = new Section();
                stage.entries = new ArrayList<>();
                section.headers = new ArrayList<>();
                section.items = new ArrayList<>();
                section.title = null;
                section.subtitle = null;
            }
        });

        // title and subtitle come from colore and descrizione and are not cleared here. A
        // posizione lacking either tag repeats the previous value, and the last posizione's values
        // become info.title and info.subtitle at the classifica end.
        legendPosition.setEndElementListener(new EndElementListener() {
            public void end() {
                section.headers.add(
                    new Header(
                            section.title,
                            section.subtitle
                    )
                );
            }
        });
        legendPosition.getChild("colore").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                section.title = body.trim();
            }
        });
        legendPosition.getChild("descrizione").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                section.subtitle = body.trim();
            }
        });

        // Cancellation is tested first, so a cancelled task stops before the row is stored; the
        // final catch rewraps the thrown exception.
        standing.setEndElementListener(new EndElementListener() {
            public void end() {
                if (callback != null && callback.isCancelled()) {
                    throw new RuntimeException("Task Canceled");
                }
                // A points penalty gets a numbered note; the row refers to it by that number.
                if (row.penalty != null && !row.penalty.equals("0")) {
                    // Notes are numbered by their place in section.items, which spans the whole
                    // classifica. For example, the first penalised team with penalty 2 adds note 1
                    // reading -2 punti, and its penaltyRank becomes 1; a penalty of 1 gives the
                    // singular punto.
                    section.items.add(
                        new PenaltyNote(
                            String.valueOf(section.items.size() + 1),
                            "-" + row.penalty + " punt" + (row.penalty.equals("1") ? "o" : "i"),
                            row.penaltyDesc
                        )
                    );
                    row.penaltyRank = String.valueOf(section.items.size());
                }
                // A non-empty gamesDiff is appended in dark red after two non-breaking spaces, and
                // a penaltyRank adds a small superscript such as (1) after the name. Html.fromHtml
                // turns this markup into spans.
                String line = "";
                if (row.gamesDiff != null && row.gamesDiff.length() > 0) {
                    line = "&nbsp;&nbsp;<font color='#990000'>" + row.gamesDiff + "</font>";
                }
                if (row.penaltyRank != null) {
                    row.label = Html.fromHtml(
                            row.name + "&nbsp;&nbsp;<small><sup>(" + row.penaltyRank + ")</sup></small>" + line
                    );
                } else {
                    row.label = new SpannedString(
                            Html.fromHtml(row.name + line)
                    );
                }
                // The entry is a field-by-field copy, so the scratch row can be cleared and
                // reused. Counters reset to 0 and everything else to null, so a squadra missing a
                // tag gets 0 or null rather than the previous team's value.
                StandingRowItem entry = new StandingRowItem();
                entry.name = row.name;
                entry.label = row.label;
                entry.position = row.position;
                entry.points = row.points;
                entry.played = row.played;
                entry.wins = row.wins;
                entry.draws = row.draws;
                entry.losses = row.losses;
                entry.goalsFor = row.goalsFor;
                entry.goalsAgainst = row.goalsAgainst;
                entry.goalDiff = row.goalDiff;
                entry.gamesDiff = row.gamesDiff;
                entry.penalty = row.penalty;
                entry.penaltyRank = row.penaltyRank;
                entry.penaltyDesc = row.penaltyDesc;
                entry.color = row.color;
                entry.thumb = row.thumb;
                entry.note = row.note;
                stage.entries.add(entry);
                row.name = null;
                row.label = null;
                row.position = null;
                row.points = null;
                row.played = 0;
                row.wins = 0;
                row.draws = 0;
                row.losses = 0;
                row.goalsFor = null;
                row.goalsAgainst = null;
                row.goalDiff = null;
                row.gamesDiff = null;
                row.penalty = null;
                row.penaltyRank = null;
                row.penaltyDesc = null;
                row.color = null;
                row.thumb = null;
                row.note = null;
            }
        });
        standing.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.name = body.trim();
            }
        });
        standing.getChild("posizione").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.position = body.trim();
            }
        });
        standing.getChild("punti").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.points = body.trim();
            }
        });
        // partite, vittorie, pareggi and sconfitte all go through parseInt untrimmed, so a blank
        // or padded value throws NumberFormatException and aborts the load.
        standing.getChild("partite").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.played = Integer.parseInt(body);
            }
        });
        standing.getChild("vittorie").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.wins = Integer.parseInt(body);
            }
        });
        standing.getChild("pareggi").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.draws = Integer.parseInt(body);
            }
        });
        standing.getChild("sconfitte").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.losses = Integer.parseInt(body);
            }
        });
        standing.getChild("golfatti").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.goalsFor = body.trim();
            }
        });
        standing.getChild("golsubiti").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.goalsAgainst = body.trim();
            }
        });
        standing.getChild("diffreti").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.goalDiff = body.trim();
            }
        });
        standing.getChild("diffpartite").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.gamesDiff = body.trim();
            }
        });
        standing.getChild("colore").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.color = body.trim();
            }
        });
        standing.getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.thumb = body.trim();
            }
        });
        // The squadra end listener compares penalty with 0 and 1 as strings, so a value such as 00
        // still counts as a penalty and gets a note.
        standing.getChild("penalizzazione").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.penalty = body.trim();
            }
        });
        standing.getChild("penalizzazione_desc").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                row.penaltyDesc = body.trim();
            }
        });

        try (InputStream in = openStream()) {
            // The stream is decoded as UTF-8, and closed however the parse ends.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            return fixture;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
