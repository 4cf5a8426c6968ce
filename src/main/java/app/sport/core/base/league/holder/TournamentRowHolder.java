/*
 * Holds the views of a tournament row and routes taps on its star and calendar icons to the
 * holder's own click handling.
 */
package app.sport.core.base.league.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

/**
 * Tournament or group row: name, logo, favourite star and calendar icons. Taps on the two icons
 * reach the click listener with the icon as the view.
 */
public final class TournamentRowHolder extends BaseItemHolder {

    public final TextView title;
    public final ImageView logo;
    public final ImageView selectedIcon;
    public final ImageView calendarIcon;
    public final View syncedIcon;
    public final boolean hasCalendar;

    public TournamentRowHolder(View view, Object unused) {
        super(view);
        title = view.findViewById(R.id.title);
        logo = view.findViewById(R.id.logo);
        selectedIcon = view.findViewById(R.id.icon_selected);
        calendarIcon = view.findViewById(R.id.icon_calendar);
        syncedIcon = view.findViewById(R.id.icon_synced);
        // Read once from a boolean resource when the holder is built; binders use this field.
        hasCalendar = view.getResources().getBoolean(R.bool.calendar);
        // Only the two icons are wired here; passing this works because BaseItemHolder is a click
        // listener.
        selectedIcon.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
    }
}
