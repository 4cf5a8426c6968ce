/*
 * Looks up a note row's two text views once, so binding later sets their text without searching
 * the view tree.
 */
package app.league.standings.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Legend or penalty row: a marker (colour swatch or "(n)") and its text.
 */
public final class NoteRowHolder extends BaseItemHolder {

    public final TextView markerView;
    public final TextView noteView;

    /**
     * The Object argument is never read.
     */
    public NoteRowHolder(View view, Object unused) {
        super(view);
        markerView = view.findViewById(R.id.marker);
        noteView = view.findViewById(R.id.note);
    }
}
