/*
 * Fills a MatchRowHolder from a Game in one pass, setting every text, image and visibility on each
 * call, so a reused row shows nothing left over from its previous match.
 */
package app.league.standings.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Side;

/**
 * Binds a Game into a match row.
 */
public final class MatchViewBinder {

    /**
     * Kick-off time, teams and crests; the score once one is set (else "-"); the extra-time or
     * penalties note and the match note below; the live mark when the match has a live id.
     */
    public static void bind(MatchRowHolder holder, Game game) {
        holder.timeView.setText(game.formatDate("HH:mm"));
        holder.homeView.setText(name(game.home));
        holder.awayView.setText(name(game.away));
        crest(game.home, holder.homeLogo);
        crest(game.away, holder.awayLogo);
        // Only homeTotal decides whether the match has a score: "2" and "1" show "2 - 1", while an
        // empty homeTotal shows "-" whatever awayTotal holds.
        boolean scored = game.homeTotal != null && game.homeTotal.length() > 0;
        holder.scoreView.setText(scored ? game.homeTotal + " - " + game.awayTotal : "-");
        String detail = scored ? game.getScoreText() : "";
        if (game.note != null && game.note.trim().length() > 0) {
            // The note is joined to the score text with " - ": score text "A" and note " B " give
            // "A - B"; with no score text the trimmed note alone is shown, and an empty result
            // hides the line.
            detail = detail.length() > 0 ? detail + " - " + game.note.trim() : game.note.trim();
        }
        holder.detailView.setText(detail);
        holder.detailView.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
        holder.liveView.setVisibility(game.headers.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private static String name(Side side) {
        if (side == null) return "";
        // A missing side gives an empty string; a missing name falls back to shortName, then to an
        // empty string.
        return side.name != null ? side.name : (side.shortName != null ? side.shortName : "");
    }

    private static void crest(Side side, ImageView view) {
        if (side != null && side.logo != null && side.logo.length() > 0) {
            Picasso.get().load(side.logo).into(view);
        } else {
            // Clearing the image stops a reused row from showing the previous crest when this side
            // has no logo.
            view.setImageDrawable(null);
        }
    }

    /**
     * Top scorer row: rank, player, "team - goals" line and photo.
     */
    public static final class ScorerRowHolder extends BaseItemHolder {

        public final TextView positionView;
        public final TextView nameView;
        public final TextView goalsView;
        public final ImageView photoView;

        public ScorerRowHolder(View view, Object unused) {
            super(view);
            positionView = view.findViewById(R.id.posizione);
            nameView = view.findViewById(R.id.name);
            goalsView = view.findViewById(R.id.gol);
            photoView = view.findViewById(R.id.thumb);
        }
    }
}
