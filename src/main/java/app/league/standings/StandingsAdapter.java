/*
 * Renders a league table as RecyclerView rows: one team row per StandingRowItem, plus legend and
 * penalty rows that share one note layout. Type 1 is a team row bound into TeamRowHolder, and type
 * 2 covers both Header and NoteItem, bound into NoteRowHolder. Any other item goes to the base
 * adapter. onCreateViewHolder and onBindViewHolder rely on the same numbers, so the casts fail if
 * they drift apart. A StandingRowItem with a null position is drawn as the column-title row, and
 * the boolean resource tccdb_ext decides whether the columns beside points are shown.
 */
package app.league.standings;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;
import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.match.row.Item;
import app.league.standings.holder.NoteRowHolder;
import app.league.standings.holder.TeamRowHolder;
import d.e.a.a.tournament.model.Header;
import d.e.a.a.tournament.model.NoteItem;
import d.e.a.a.tournament.model.StandingRowItem;

import java.util.List;

public class StandingsAdapter extends BaseItemAdapter {

  public StandingsAdapter(List<Item> items) {
    super(items);
  }

  public StandingsAdapter() {
  }

  @Override
  public int getItemViewType(int position) {
    Item item = items.get(position);
    int result;
    if (item instanceof StandingRowItem) {
      result = 1;
    } else if (item instanceof Header || item instanceof NoteItem) {
      result = 2;
    } else {
      result = super.getItemViewType(position);
    }
    return result;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Runs first so the base adapter can bind its own rows. The checks below touch only this
    // adapter's types.
    super.onBindViewHolder(holder, position);

    Item item = items.get(position);

    if (item instanceof StandingRowItem) {
      TeamRowHolder vh = (TeamRowHolder) holder;
      StandingRowItem rowItem = (StandingRowItem) item;

      Context context = vh.itemView.getContext();
      // Read from resources on every bind, so its value follows the resource qualifiers of the
      // current configuration.
      boolean extended_standing = context.getResources().getBoolean(R.bool.tccdb_ext);

      String pos = rowItem.position;

      // A non-null position marks a team row. The empty item that StandingsFragment adds has no
      // position, so it takes the column-title branch.
      if (pos != null) {

        vh.positionView.setText(pos);
        vh.positionView.setVisibility(View.VISIBLE);
        // Rows without a colour clear the background with 0, so a recycled holder does not keep
        // another team's swatch.
        if (rowItem.background != null) {
          vh.positionView.setBackground(rowItem.background);
        } else {
          vh.positionView.setBackgroundResource(0);
        }

        Picasso.get().load(rowItem.thumb).into(vh.logoView, null);
        vh.logoView.setVisibility(View.VISIBLE);

        vh.teamNameView.setText(rowItem.label);
        vh.teamNameView.setVisibility(View.VISIBLE);


        // Text styles are set on every bind because a holder can move between the title row and
        // team rows. Points keep the header style in both rows.
        vh.pointsView.setText(rowItem.points);
        vh.pointsView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.playedView.setText(String.valueOf(rowItem.played));
        vh.playedView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);

        vh.wonView.setText(String.valueOf(rowItem.wins));
        vh.wonView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);

        vh.drawnView.setText(String.valueOf(rowItem.draws));
        vh.drawnView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);

        vh.lostView.setText(String.valueOf(rowItem.losses));
        vh.lostView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);

        vh.goalsForView.setText(String.valueOf(rowItem.goalsFor));
        vh.goalsForView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);

        vh.goalsAgainstView.setText(String.valueOf(rowItem.goalsAgainst));
        vh.goalsAgainstView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);

        vh.goalDifferenceView.setText(String.valueOf(rowItem.goalDiff));
        vh.goalDifferenceView.setTextAppearance(context, R.style.TCCTextViewClassificaPunti);


      } else {
        // Header row: no position, logo or team name, only column titles
        vh.positionView.setVisibility(View.GONE);
        vh.logoView.setVisibility(View.GONE);
        vh.teamNameView.setVisibility(View.GONE);


        vh.pointsView.setText(context.getResources().getText(R.string.i18n_standings_pt));
        vh.pointsView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.playedView.setText(context.getResources().getText(R.string.i18n_standings_p));
        vh.playedView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.wonView.setText(context.getResources().getText(R.string.i18n_standings_w));
        vh.wonView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.drawnView.setText(context.getResources().getText(R.string.i18n_standings_d));
        vh.drawnView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.lostView.setText(context.getResources().getText(R.string.i18n_standings_l));
        vh.lostView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.goalsForView.setText(context.getResources().getText(R.string.i18n_standings_gf));
        vh.goalsForView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.goalsAgainstView.setText(context.getResources().getText(R.string.i18n_standings_ga));
        vh.goalsAgainstView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);

        vh.goalDifferenceView.setText(context.getResources().getText(R.string.i18n_standings_gd));
        vh.goalDifferenceView.setTextAppearance(context, R.style.TCCTextViewClassificaPuntiHeader);
      }

      // The played and goals-for cells get a left border in both title and team rows.
      vh.playedView.setBackgroundResource(R.drawable.background_border_left);
      vh.goalsForView.setBackgroundResource(R.drawable.background_border_left);

      // When tccdb_ext is false, the seven columns from played to goal difference are hidden.
      // Points then remain, plus position, logo and name on team rows.
      if (extended_standing == true) {
        vh.playedView.setVisibility(View.VISIBLE);
      } else {
        vh.playedView.setVisibility(View.GONE);
      }
      if (extended_standing == true) {
        vh.wonView.setVisibility(View.VISIBLE);
      } else {
        vh.wonView.setVisibility(View.GONE);
      }
      if (extended_standing == true) {
        vh.drawnView.setVisibility(View.VISIBLE);
      } else {
        vh.drawnView.setVisibility(View.GONE);
      }
      if (extended_standing == true) {
        vh.lostView.setVisibility(View.VISIBLE);
      } else {
        vh.lostView.setVisibility(View.GONE);
      }
      if (extended_standing == true) {
        vh.goalsForView.setVisibility(View.VISIBLE);
      } else {
        vh.goalsForView.setVisibility(View.GONE);
      }
      if (extended_standing == true) {
        vh.goalsAgainstView.setVisibility(View.VISIBLE);
      } else {
        vh.goalsAgainstView.setVisibility(View.GONE);
      }
      if (extended_standing == true) {
        vh.goalDifferenceView.setVisibility(View.VISIBLE);
      } else {
        vh.goalDifferenceView.setVisibility(View.GONE);
      }
    }
    if (item instanceof Header) {
      NoteRowHolder vh = (NoteRowHolder) holder;

      Header h = (Header) item;
      // Legend rows show only the colour swatch. The text is cleared because a recycled holder may
      // still show a penalty row's "(marker)".
      vh.markerView.setText("");
      // The swatch is the tinted drawable that StandingsFragment attached. It is null when that
      // drawable could not be loaded.
      vh.markerView.setBackground(h.background);
      vh.noteView.setText(h.detail);

    }
    if (item instanceof NoteItem) {
      NoteRowHolder vh = (NoteRowHolder) holder;

      NoteItem h = (NoteItem) item;
      String subHeader = h.marker;
      // The marker is wrapped in parentheses: "A" becomes "(A)".
      subHeader = "(" + subHeader + ")";
      vh.markerView.setText(subHeader);
      // Penalty rows have no swatch, so a colour left on this recycled holder by a legend row is
      // cleared.
      vh.markerView.setBackgroundResource(0);
      // The label is shown in bold, then three non-breaking spaces, then the detail. For example,
      // label "-2 punti" and detail "Ritardo" give "<b>-2 punti</b>&nbsp;&nbsp;&nbsp;Ritardo".
      vh.noteView.setText(Html.fromHtml("<b>" + h.label + "</b>&nbsp;&nbsp;&nbsp;" + h.detail + ""));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Types 1 and 2 replace the base holder. Neither has a click listener attached.
    BaseItemHolder vh = createHolder(inflater, parent, viewType);
    switch (viewType) {
      case 1:
        vh = new TeamRowHolder(inflater.inflate(R.layout.tccdb_girone_classifica_squadra_row, parent, false), null);
        break;
      case 2:
        vh = new NoteRowHolder(inflater.inflate(R.layout.tccdb_girone_classifica_nota_row, parent, false), null);
        break;
    }
    return vh;
  }

  @Override
  public int getSpan(int position) {
    // Only the last row gets 7, and only when the list has at least two rows, so a one-row list
    // gives 0. With 12 rows, position 11 returns 7.
    if (position > 0 && (position + 1) == getItemCount())
      return 7;
    return 0;
  }
}
