/*
 * Downloads a top-scorers table as XML and converts each scorer element into a Ranking row of a
 * RankingTable. Text listeners fill one shared Ranking, and the end listener of each scorer copies
 * it into the table and clears it. The previous scorer's rank is kept in lastRank so that tied
 * positions can be marked. A cancelled task aborts the parse with an exception.
 */
package app.soccer.feed.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import app.ads.base.ApiRequest;
import app.ads.base.UrlLoadTask;
import d.e.a.a.tournament.model.Ranking;
import d.e.a.a.tournament.model.RankingTable;

import java.io.InputStream;

public class ScorerRankingLoader extends ApiRequest {
    public final UrlLoadTask<RankingTable> task;
    /**
     * Starts at "0" and is not reset by parseScorers, so a second call on the same instance
     * compares against the last rank of the first call.
     */
    public String lastRank = "0";

    /**
     * tktd and idt are formatted in as given, without the blank checks MatchListLoader uses; a
     * null value is written as "null".
     */
    public ScorerRankingLoader(UrlLoadTask<RankingTable> task, String tktd, String idt) {
        super(String.format("https://%s.scores.v1.feedapi.example/?a=classifica&t=classifica_marcatori&thumbsize=100&idt=%s", tktd, idt), 0);
        this.task = task;
    }

    public RankingTable parseScorers() {
        final RankingTable table = new RankingTable();
        final Ranking scorer = new Ranking();

        final RootElement root = new RootElement("tmw");
        Element players = root.getChild("marcatori");
        Element player = players.getChild("marcatore");

        player.getChild("posizione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                // scorers tied on the same position only mark the first one
                if (lastRank.equals(string)) {
                    // The comparison uses the untrimmed text. Example: positions 1, 2, 2, 4 give
                    // positionChanged true, true, false, true.
                    scorer.positionChanged = false;
                } else {
                    scorer.positionChanged = true;
                    lastRank = string;
                }
                scorer.position = string.trim();
            }
        });

        player.getChild("soggetto").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                scorer.name = string.trim();
            }
        });

        player.getChild("gol").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                scorer.goals = string.trim();
            }
        });

        player.getChild("squadra").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                scorer.team = string.trim();
            }
        });

        player.getChild("maglietta").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                scorer.shirt = string.trim();
            }
        });

        player.getChild("giocatore").getChild("thumb").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String string) {
                scorer.thumb = string.trim();
            }
        });

        // A scorer with no posizione element keeps positionChanged true from the reset below, and
        // its position stays null.
        player.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (task != null && task.isCancelled()) throw  new RuntimeException("Task Canceled");
                // Fields are copied one by one so the row is independent of the reused scorer,
                // which is cleared right after.
                Ranking copy = new Ranking();
                copy.goals = scorer.goals;
                copy.position = scorer.position;
                copy.name = scorer.name;
                copy.team = scorer.team;
                copy.thumb = scorer.thumb;
                copy.shirt = scorer.shirt;
                copy.positionChanged = scorer.positionChanged;
                table.rows.add(copy);
                scorer.goals = null;
                scorer.position = null;
                scorer.name = null;
                scorer.team = null;
                scorer.thumb = null;
                scorer.shirt = null;
                scorer.positionChanged = true;
            }
        });

        // try-with-resources closes the stream whether parsing succeeds, fails or is cancelled.
        try (InputStream in = openStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return table;
    }
}
