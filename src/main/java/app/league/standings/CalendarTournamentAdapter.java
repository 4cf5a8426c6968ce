/*
 * A RecyclerView adapter that draws tournament rows (Channel) and group rows (Fixture), each with
 * a favourite icon and a calendar icon, and passes every other item type to the base adapter.
 * Selection state is kept in string lists that are loaded from the default SharedPreferences,
 * where each list is stored as one comma-joined string. The adapter registers itself as a
 * preference listener, so the edits it applies make it reload those lists. A calendar toggle first
 * goes through requestCalendarPermission. If the system dialog is needed, the action is stored as
 * "action-position-key" and replayed by onCalendarPermissionResult. Clicking a row outside its
 * icons opens a tournament or group detail screen.
 */
package app.league.standings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.tccdb.GironeActivity;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import com.squareup.picasso.Picasso;
import app.ui.sectionlist.listener.CalendarSyncAdapter;
import app.match.row.CategoryItem;
import app.match.row.DatedItem;
import app.match.row.Item;
import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.sport.core.base.league.holder.TournamentRowHolder;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Fixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the row click listener and as the permission callback of a hosting
 * TorneiActivity.
 */
public class CalendarTournamentAdapter extends BaseItemAdapter implements BaseItemHolder.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener, TorneiActivity.PermissionCallback {

    /**
     * Used for preferences, permission checks, toasts and starting activities. Several paths cast
     * it to Activity.
     */
    public Context context;
    /**
     * An empty filter and a non-empty filter choose different boundary rules in getSpan.
     */
    public String filter = "";
    /**
     * Channel ids marked as favourite tournaments.
     */
    public List<String> tournamentSelected;
    /**
     * Calendar keys: "c<id>" for a whole tournament, or "c<id>-g<homeScore>" for one group.
     */
    public List<String> calendarSelected;
    /**
     * Keys waiting for the calendar sync. Nothing in this class removes a key from this list.
     */
    public List<String> calendarPending;
    /**
     * Only read from preferences here. It drives the full-alpha selected calendar icon.
     */
    public List<String> calendarSynced;
    /**
     * Fixture homeScore values marked as favourite groups.
     */
    public List<String> gironeSelected;

    /**
     * Holds the encoded action while the permission dialog is open, and is empty otherwise.
     */
    public String pendingPermissionEvent = "";
    public SharedPreferences preferences;

    /**
     * Starts with the base adapter's default items and an empty filter.
     */
    public CalendarTournamentAdapter(Context context) {
        super();
        init(context);
    }
    /**
     * The filter is set after init. loadPreferences does not use it, so the order has no effect
     * here.
     */
    public CalendarTournamentAdapter(Context context, List<Item> items, String filter) {
        super(items);
        init(context);
        this.filter = filter;
    }
    public final void init(Context context) {
        this.context = context;
        // Must be assigned before loadPreferences, which reads from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        preferences.registerOnSharedPreferenceChangeListener(this);
        this.loadPreferences();
        // Lets TorneiActivity forward permission results to onCalendarPermissionResult, and
        // rebuilds its menu.
        if (this.context instanceof TorneiActivity) {
            ((TorneiActivity) this.context).permissionCallback = this;
            ((TorneiActivity) this.context).invalidateOptionsMenu();
        }
    }

    /**
     * Returns true only when both calendar permissions are already granted, clearing the stored
     * event. Otherwise it keeps the event and asks for both permissions with request code 1, then
     * returns false. Callers act immediately only on true.
     */
    public final boolean requestCalendarPermission(String event) {
        pendingPermissionEvent = event;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            pendingPermissionEvent = "";
            return true;
        }
        // Casts context to Activity, so this step requires an Activity context.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
        return false;
    }

    // Replays the pending calendar change once the permission is granted
    public void onCalendarPermissionResult(boolean result) {
        if (result) {
            if (pendingPermissionEvent.trim().length() > 0) {
                // The limit of 3 keeps dashes inside the key: "2-5-c12-g3" splits into "2", "5"
                // and "c12-g3".
                String[] event = pendingPermissionEvent.split("-", 3);
                updateCalendarSelection(Integer.parseInt(event[0]), Integer.parseInt(event[1]), event[2]);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.i18n_calendar_permission), Toast.LENGTH_SHORT).show();
        }
        // Cleared on both outcomes, so a result is replayed at most once.
        pendingPermissionEvent = "";
    }

    /**
     * Action 2 adds the key and action 1 removes it. Both also mark the key pending and request a
     * sync. Any other action value only rewrites the stored strings and refreshes the row.
     */
    public final void updateCalendarSelection(int action, int position, String key) {
        if (action == 2) {
            // The add does not check for duplicates. onItemClick only passes 2 for a key that is
            // not already selected.
            calendarSelected.add(key);
            // To put Sync icon in pending mode
            if (!calendarPending.contains(key)) {
                calendarPending.add(key);
            }
            // Calendar Operation
            CalendarSyncAdapter.requestSync(context, 2, position, key);
        }
        if (action == 1) {
            calendarSelected.remove(key);
            // To put sync icon in pending mode
            if (!calendarPending.contains(key)) {
                calendarPending.add(key);
            }
            CalendarSyncAdapter.requestSync(context, 1, position, key);
        }


        // Save preferences
        String calendario = "";
        // Joins with commas: ["c12", "c12-g3"] becomes "c12,c12-g3", and an empty list gives "".
        for (String iCalendario : calendarSelected) {
            if (!calendario.equals("")) {
                calendario += ",";
            }
            calendario += iCalendario;
        }

        // Pending calendar request
        String calendarioPending = "";
        for (String iCalendarioPending : calendarPending) {
            if (!calendarioPending.equals("")) {
                calendarioPending += ",";
            }
            calendarioPending += iCalendarioPending;
        }

        // apply() updates the in-memory values at once. The change callback then calls
        // loadPreferences, which replaces these lists with freshly parsed copies.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tccPreferenceCalendarSelelected", calendario);
        editor.putString("tccPreferenceCalendarPending", calendarioPending);
        editor.apply();

        // Update UI
        notifyItemRangeChanged(position, 1);

        // Refresh the options menu
        if (context != null && context instanceof Activity) {
            ((Activity) context).invalidateOptionsMenu();
        }

    }

    /**
     * Rebuilds every selection list from preferences. It runs at init and on each preference
     * change.
     */
    public void loadPreferences() {
        // Init objects
        calendarSelected = new ArrayList<>();
        calendarPending = new ArrayList<>();
        calendarSynced = new ArrayList<>();

        // Read Preferences
        String calendario = preferences.getString("tccPreferenceCalendarSelelected", "");
        String calendarioPending = preferences.getString("tccPreferenceCalendarPending", "");
        String calendarioSynced = preferences.getString("tccPreferenceCalendarSynced", "");
        String fav_tornei = preferences.getString("tccPreferenceTornei", "");
        String fav_gironi = preferences.getString("tccPreferenceGironi", "");

        // Calendar
        if (calendario.trim().length() > 0) {
            // The trim guard matters because "".split(",") yields one empty element rather than an
            // empty array.
            calendarSelected = new ArrayList<>(Arrays.asList(calendario.split(",")));
        }

        if (calendarioPending.trim().length() > 0) {
            calendarPending = new ArrayList<>(Arrays.asList(calendarioPending.split(",")));
        }

        if (calendarioSynced.trim().length() > 0) {
            calendarSynced = new ArrayList<>(Arrays.asList(calendarioSynced.split(",")));
        }

        // These two lists have no blank guard. An empty stored string gives a list holding one ""
        // entry, which the joins in onItemClick later drop.
        tournamentSelected = new ArrayList<>((Arrays.asList(fav_tornei.split(","))));
        gironeSelected = new ArrayList<>((Arrays.asList(fav_gironi.split(","))));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder;
        TournamentRowHolder rowHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            default:
                holder = createHolder(layoutInflater, parent, viewType);
                break;
            case 1:
                rowHolder = new TournamentRowHolder(layoutInflater.inflate(R.layout.tccdb_torneo_row, parent, false), null);
                rowHolder.setClickListener(this);
                holder = rowHolder;
                break;
        }
        return holder;
    }

    @Override
    public int getSpan(int position) {
        if (position > 0) {
            Item item = getItem(position-1);
            Item item2 = getItem(position);
            if ((filter.equals("") && (item instanceof Channel || item instanceof Fixture) && item2 instanceof DatedItem) || (!filter.equals("") && item instanceof Fixture && item2 instanceof CategoryItem) ) { return 3; }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixture and Channel rows use view type 1, which onCreateViewHolder inflates as a TournamentRowHolder.
        Item item = items.get(position); if (item instanceof Fixture || item instanceof Channel) {return 1;} return super.getItemViewType(position); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item fixture = this.items.get(position);

        if (fixture instanceof Fixture) {
            // allKeys is the list's text form, e.g. "[c12, c12-g3]"; the group-key check below
            // works on that text.
            String allKeys = calendarSelected.toString();
            String keyG = "c" + ((Fixture) fixture).id + "-" + "g" + ((Fixture) fixture).homeScore;
            // A group's calendar icon is locked while its whole tournament is selected. With
            // calendarSelected ["c12"], the text "[c12]" holds "c12" but no "c12-", so disabled is
            // true for groups of id 12.
            boolean disabled = (calendarSelected.contains("c" + ((Fixture) fixture).id) && !allKeys.contains("c" + ((Fixture) fixture).id + "-"));
            TournamentRowHolder serieHolder = (TournamentRowHolder) holder;
            // Group favourites are matched by homeScore, the same value used after "g" in the key.
            boolean isSelected = gironeSelected.contains(((Fixture) fixture).homeScore);
            boolean isCalendar = calendarSelected.contains(keyG);
            boolean isPending = calendarPending.contains(keyG);
            boolean isSynced = calendarSynced.contains(keyG);
            Context context = serieHolder.itemView.getContext();

            serieHolder.title.setText(((Fixture) fixture).venue);

            if (((Fixture) fixture).status != null) {
                Picasso.get().load(((Fixture) fixture).status).into(serieHolder.logo, null);
            }

            // Fixture rows always hide the favourite icon. The selection and alpha below still set
            // its state.
            serieHolder.selectedIcon.setVisibility(View.INVISIBLE);

            if (isSelected) {
                serieHolder.selectedIcon.setSelected(true);
                ViewCompat.setAlpha(serieHolder.selectedIcon, 1.0f);
            } else {
                serieHolder.selectedIcon.setSelected(false);
                ViewCompat.setAlpha(serieHolder.selectedIcon, 0.6f);
            }

            // Calendar Icon
            if (!((Fixture) fixture).live || isCalendar) {
                serieHolder.calendarIcon.setVisibility(View.VISIBLE);
            } else {
                serieHolder.calendarIcon.setVisibility(View.GONE);
            }

            // A pending key swaps the calendar icon for the sync icon.
            if (isPending) {
                serieHolder.calendarIcon.setVisibility(View.GONE);
                serieHolder.syncedIcon.setVisibility(View.VISIBLE);
            } else {
                serieHolder.calendarIcon.setVisibility(serieHolder.calendarIcon.getVisibility());
                serieHolder.syncedIcon.setVisibility(View.GONE);
            }

            // Holders without a calendar never show the icon, whatever the earlier steps chose.
            if (!serieHolder.hasCalendar) {
                serieHolder.calendarIcon.setVisibility(View.GONE);
            } else {
                serieHolder.calendarIcon.setVisibility(serieHolder.calendarIcon.getVisibility());
            }

            if (isSynced) {
                serieHolder.calendarIcon.setSelected(true);
                ViewCompat.setAlpha(serieHolder.calendarIcon,1.0f);
            } else {
                serieHolder.calendarIcon.setSelected(false);
                ViewCompat.setAlpha(serieHolder.calendarIcon,0.4f);
            }

            // A locked icon is disabled and drawn selected at 0.4 alpha, overriding the synced
            // styling above.
            if (disabled) {
                serieHolder.calendarIcon.setEnabled(false);
                serieHolder.calendarIcon.setSelected(true);
                ViewCompat.setAlpha(serieHolder.calendarIcon,0.4f);
            } else {
                serieHolder.calendarIcon.setEnabled(true);
            }
        } else if (fixture instanceof Channel) {
            String allKeys = calendarSelected.toString();
            String key = "c"+((Channel) fixture).id;
            TournamentRowHolder serieHolder = (TournamentRowHolder) holder;
            boolean isSelected = tournamentSelected.contains(((Channel) fixture).id);
            // The tournament icon is locked when any of its group keys is selected. For example,
            // "[c12-g3]" contains "c12-", so channel 12 is locked.
            boolean isDisabled = allKeys.contains("c"+((Channel) fixture).id+"-");
            boolean isCalendar = calendarSelected.contains(key);
            boolean isPending = calendarPending.contains(key);
            boolean isSynced = calendarSynced.contains(key);
            Context context = serieHolder.itemView.getContext();

            serieHolder.title.setText(((Channel) fixture).title);

            if (((Channel) fixture).logoUrl != null) {
                Picasso.get().load(((Channel) fixture).logoUrl).into(serieHolder.logo, null);
            }

            // The favourite icon is hidden only for a live tournament that is not a favourite.
            if (((Channel) fixture).live && !isSelected) {
                serieHolder.selectedIcon.setVisibility(View.INVISIBLE);
            } else {
                serieHolder.selectedIcon.setVisibility(View.VISIBLE);
            }

            if (isSelected) {
                serieHolder.selectedIcon.setSelected(true);
                ViewCompat.setAlpha(serieHolder.selectedIcon,1.0f);
            } else {
                serieHolder.selectedIcon.setSelected(false);
                ViewCompat.setAlpha(serieHolder.selectedIcon,0.6f);
            }

            // Calendar Icon
            if (!((Channel) fixture).live || isCalendar) {
                serieHolder.calendarIcon.setVisibility(View.VISIBLE);
            } else {
                serieHolder.calendarIcon.setVisibility(View.GONE);
            }

            if (isPending) {
                serieHolder.calendarIcon.setVisibility(View.GONE);
                serieHolder.syncedIcon.setVisibility(View.VISIBLE);
            } else {
                serieHolder.calendarIcon.setVisibility(serieHolder.calendarIcon.getVisibility());
                serieHolder.syncedIcon.setVisibility(View.GONE);
            }

            if (!serieHolder.hasCalendar) {
                serieHolder.calendarIcon.setVisibility(View.GONE);
            } else {
                serieHolder.calendarIcon.setVisibility(serieHolder.calendarIcon.getVisibility());
            }

            if (isSynced) {
                serieHolder.calendarIcon.setSelected(true);
                ViewCompat.setAlpha(serieHolder.calendarIcon,1.0f);
            } else {
                serieHolder.calendarIcon.setSelected(false);
                ViewCompat.setAlpha(serieHolder.calendarIcon,0.4f);
            }

            // Unlike the group branch, the tournament branch leaves the icon's selected state
            // unchanged when disabled.
            if (isDisabled) {
                serieHolder.calendarIcon.setEnabled(false);
                ViewCompat.setAlpha(serieHolder.calendarIcon,0.4f);
            } else {
                serieHolder.calendarIcon.setEnabled(true);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Item item = this.items.get(position);
        // Calendar Listener
        if (view instanceof ImageView) {
            if (view.getId() == R.id.icon_selected) {
                Item fixture = this.items.get(position);
                if (fixture instanceof Fixture) {
                    // Toggles membership, so a second click removes the favourite.
                    if (gironeSelected.contains(((Fixture) fixture).homeScore)) {
                        gironeSelected.remove(((Fixture) fixture).homeScore);
                    } else {
                        gironeSelected.add(((Fixture) fixture).homeScore);
                    }
                }
                if (fixture instanceof Channel) {
                    if (tournamentSelected.contains(((Channel) fixture).id)) {
                        tournamentSelected.remove(((Channel) fixture).id);
                    } else {
                        tournamentSelected.add(((Channel) fixture).id);
                    }
                }
                // The row is rebound before the new strings are saved.
                notifyItemRangeChanged(position, 1);

                // New favorites string
                String fav_gironi = "";
                String fav_tornei = "";

                // Fix empty first element
                for (String iFav : gironeSelected) {
                    // An empty element is dropped while the string is still empty. For ["", "7"],
                    // the first pass leaves "", and the second adds no comma, giving "7".
                    if (!fav_gironi.equals("")) {
                        fav_gironi += ",";
                    }
                    fav_gironi += iFav;
                }

                // Fix empty first element
                for (String iFav : tournamentSelected) {
                    if (!fav_tornei.equals("")) {
                        fav_tornei += ",";
                    }
                    fav_tornei += iFav;
                }

                // Save preferences
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("tccPreferenceGironi", fav_gironi);
                editor.putString("tccPreferenceTornei", fav_tornei);
                editor.apply();
                if (this.context instanceof Activity) {
                    // The Snackbar is anchored to the view with id R.id.pager, which must exist in
                    // the hosting Activity.
                    Snackbar snackbar = Snackbar.make(((Activity) this.context).findViewById(R.id.pager),((Activity) this.context).getResources().getString(R.string.i18n_pre_next_update), Snackbar.LENGTH_LONG); snackbar.show();
                }
            }

            if (view.getId() == R.id.icon_calendar) {
                Item fixture = this.items.get(position);
                // Stays empty for items that are neither Channel nor Fixture, so the check below
                // skips them.
                String newCalendarEvent = "";

                /**
                 * Toggle Calendar Event
                 * verify if selected or not
                 */
                if (fixture instanceof Channel) {
                    newCalendarEvent = "c" + ((Channel) fixture).id;
                }
                if (fixture instanceof Fixture) {
                    newCalendarEvent = "c" + ((Fixture) fixture).id+"-"+"g"+((Fixture) fixture).homeScore;
                }

                if (newCalendarEvent.trim().length() > 0) {
                    if (calendarSelected.contains(newCalendarEvent)) {
                        // Removal needs the permission too. When the dialog is shown, the encoded
                        // "1-position-key" is replayed after the user answers.
                        if (requestCalendarPermission("1-"+position+"-"+newCalendarEvent)) {
                            updateCalendarSelection(1, position, newCalendarEvent);
                        }
                    } else {
                        // A further calendar event opens the premium screen unless premium is active
                        if (calendarSelected.size() > 0 && !tr1.X(context)) {
                            if (context instanceof Activity) {
                                Intent intent = new Intent(context, PremiumActivity.class);
                                ((Activity) context).startActivityForResult(intent, 10001);
                            }
                        } else {
                            // Encodes the add, for example "2-4-c12-g3", so
                            // onCalendarPermissionResult can repeat it.
                            if (requestCalendarPermission("2-"+position+"-"+newCalendarEvent)) {
                                updateCalendarSelection(2, position, newCalendarEvent);
                            }
                        }
                    }
                }
            }
        } else {
            Fixture girone = null;
            // View Channel Detail - check if jump over tournament view
            if (item instanceof  Channel) {
                Channel tournament = (Channel) item;
                // A tournament with fixtures, or with more than one group, opens its own screen.
                // With no fixtures and exactly one group, the click skips straight to that group's
                // first match. With neither fixtures nor groups, nothing opens.
                if (tournament.fixtureCount > 0 || tournament.groupCount > 1) {
                    Intent intent = new Intent(view.getContext(), TorneiActivity.class);
                    intent.putExtra("idt", tournament.id);
                    intent.putExtra("title", tournament.title);
                    intent.putExtra("subtitle", tournament.subtitle);
                    view.getContext().startActivity(intent);
                } else {
                    if (tournament.groupCount > 0) {
                        // Assumes the first group holds at least one match.
                        girone = tournament.groups.get(0).matches.get(0);
                    }
                }
            }
            // View Fixture Detail
            if (item instanceof Fixture || girone != null) {
                if (girone == null) {
                    girone = ((Fixture) item);
                }

                Intent intent = new Intent(view.getContext(), GironeActivity.class);
                intent.putExtra("idg", girone.homeScore);
                intent.putExtra("idt", girone.id);
                // Appends awayName unless homeName already contains it. With "Group" and "North"
                // the title is "Group North". With "Group North" and "North" it stays "Group
                // North".
                intent.putExtra("title", girone.homeName + (!girone.homeName.contains(girone.awayName) ? " " + girone.awayName : ""));
                // The "unico" value adds no subtitle extra.
                if (!girone.time.equals("unico")) {
                    intent.putExtra("subtitle", girone.time);
                }
                intent.putExtra("totale", girone.awayWins);
                intent.putExtra("attuale", girone.draws);
                intent.putExtra("classifica", girone.points);
                view.getContext().startActivity(intent);
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.loadPreferences();
    }

}
