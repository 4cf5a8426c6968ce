/*
 * Mirrors games fetched over the network into local device calendars, one per subscription code,
 * as a platform sync adapter. requestSync queues a forced sync carrying an action type, a list
 * position and a code. onPerformSync creates or deletes calendars, runs syncEvents to diff each
 * calendar's events against the fetched games, and calls updateSubscription to keep three
 * comma-separated preference lists and a messaging topic per code. A calendar is found by its name
 * column, which holds the code, and an event by original_id, which holds the game id.
 */
package app.ui.sectionlist.listener;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.SyncStats;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;
import d.e.a.a.tournament.model.Channel;
import d.e.a.a.tournament.model.Fixture;
import d.e.a.a.tournament.model.Game;
import d.e.a.a.tournament.model.Group;
import d.e.a.a.tournament.model.Schedule;
import app.soccer.feed.xml.CalendarLoader;
import app.soccer.feed.xml.TournamentsLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CalendarSyncAdapter extends AbstractThreadedSyncAdapter {
    public String accountName;
    public String accountType;
    public SharedPreferences preferences;
    public ContentResolver resolver;

    /**
     * The name and type read here must match getOrCreateAccount, since loadCalendars filters
     * calendars by this name and deleteCalendarByName by this type.
     */
    public CalendarSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.resolver = context.getContentResolver();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.accountName = context.getResources().getString(R.string.title);
        this.accountType = context.getResources().getString(R.string.package_name);
    }

    /**
     * Builds the same account from string resources. A non-null password is taken to mean the
     * account is already registered; otherwise addAccountExplicitly is tried, and null is returned
     * only when that add fails.
     */
    public static Account getOrCreateAccount(Context context) {
        AccountManager accountManage = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        String accountName = context.getString(R.string.title);
        String accountType = context.getString(R.string.package_name);
        Account account = new Account(accountName, accountType);
        String password = accountManage.getPassword(account);
        if (password == null && !accountManage.addAccountExplicitly(account, "", null)) {
            return null;
        }
        return account;
    }

    /**
     * The expedited and force keys are the platform extras that put the request ahead of the queue
     * and run it as a manual sync, ignoring backoff and the auto-sync setting. The action (1
     * remove, 2 add, anything else routine), the position and the code travel under type, position
     * and id, where onPerformSync and broadcastStatus read them back.
     */
    public static void requestSync(Context context, int action, int position, String id) {
        Account account = getOrCreateAccount(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean("expedited", true);
        bundle.putBoolean("force", true);
        bundle.putInt("position", position);
        bundle.putInt("type", action);
        bundle.putString("id", id);
        ContentResolver.setIsSyncable(account, "com.android.calendar", 1);
        ContentResolver.setSyncAutomatically(account, "com.android.calendar", true);
        ContentResolver.requestSync(account, "com.android.calendar", bundle);
    }

    /**
     * Reconciles one calendar with freshly fetched games. A row whose original_id matches no game
     * is deleted, a match that differs in title, description or start is updated, and an equal
     * match is counted as skipped. Games left without a row are inserted. code is the calendar's
     * name, split on '-': the first part picks the tournaments and the optional second part one
     * fixture. Provider errors propagate to onPerformSync.
     */
    public final void syncEvents(SyncResult syncResult, String calendarId, String code) throws OperationApplicationException, RemoteException {
        // Trimmed so a team id of only spaces counts as empty and lets every game through the team
        // check below.
        String idTeam = getContext().getResources().getString(R.string.idteam).trim();
        String[] codeParts = code.split("-");
        // split drops trailing empty strings, so a code made only of dashes, such as "--", yields
        // no parts and leaves the calendar untouched.
        if (codeParts.length <= 0) {
            return;
        }
        // For "c12-g7" this gives "12"; replace strips every 'c', not only a leading one.
        String codeTeam = codeParts[0].replace("c", "");
        String calendarUrl = getContext().getResources().getString(R.string.url_code);
        TournamentsLoader loader = new TournamentsLoader(null, calendarUrl, codeTeam);
        List<Channel> tournaments = loader.fetchTournaments();
        String i18n = getContext().getResources().getString(R.string.i18n_calendar_liveon);
        // Keyed by game id, so a game listed twice keeps its last version. Every tournament's games
        // go into it before the calendar, which they all share, is compared once after the last.
        HashMap<String, EventEntry> remoteEntries = new HashMap<>();
        // An empty tournament list skips this loop and the reconciliation inside it, so existing
        // events are neither deleted nor updated when the fetch returns nothing.
        for (Channel tournament : tournaments) {
            for (Group group : tournament.groups) {
                for (Fixture fixture : group.matches) {
                    // fixture.homeScore is passed to this detail load and is also compared with
                    // the code's second part below.
                    CalendarLoader calendarLoader = new CalendarLoader(null, getContext().getResources().getString(R.string.url_code), fixture.homeScore);
                    Fixture fixtureDetail = calendarLoader.loadCalendar();
                    // With no second part every fixture passes; for "c12-g7" only fixtures whose
                    // homeScore is "7" contribute games.
                    String fixtureCode = codeParts.length > 1 ? codeParts[1].replace("g", "") : "";
                    if (fixtureCode.equals("") || fixtureCode.equals(fixture.homeScore)) {
                        for (Schedule schedule : fixtureDetail.events) {
                            List<Game> games = schedule.games;
                            for (Game game : games) {
                                if (idTeam.equals("") || idTeam.equals(game.home.id) || idTeam.equals(game.away.id)) {
                                    String title = game.home.name + "-" + game.away.name;
                                    String description = "";
                                    // For a finished game (status "2") between A and B with totals
                                    // 2 and 1 and score text "pen", the title is "A-B 2-1 (pen)".
                                    if (game.status.equals("2")) {
                                        title = title + " " + game.getHomeTotal() + "-" + game.getAwayTotal() + "";
                                    }
                                    if (game.getScoreText().length() > 0) {
                                        title = title + " (" + game.getScoreText() + ")";
                                    }
                                    // The newline is added only when a channel line precedes the
                                    // note, so the description is empty, one of the two, or both
                                    // on separate lines.
                                    if (game.channels != null && game.channels.size() > 0) {
                                        description = description + i18n + " " + TextUtils.join(", ", game.channels);
                                    }
                                    if (game.note != null && game.note.length() > 0) {
                                        if (description.length() > 0) {
                                            description = description + "\n";
                                        }
                                        description = description + game.note;
                                    }
                                    remoteEntries.put(game.id, new EventEntry(game.date, game.id, title, description));
                                }
                            }
                        }
                    }
                }
            }
            if (tournament != tournaments.get(tournaments.size() - 1)) {
                continue;
            }
            // Operations move to batch in lists of at most 500. For example, 1,203 operations
            // become lists of 500, 500 and 203, each sent by its own applyBatch call.
            ArrayList<ArrayList<ContentProviderOperation>> batch = new ArrayList<>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            String[] selectionArgs = new String[1];
            selectionArgs[0] = calendarId;
            String proj = "_id";
            // Only calendar_id filters the rows, so every event of this calendar, whatever its
            // origin, takes part in the diff.
            String[] projection = {proj, "dtstart", "dtend", "original_id", "title", "description"};
            String select = "calendar_id = ?";
            Cursor cursor = this.resolver.query(CalendarContract.Events.CONTENT_URI, projection, select, selectionArgs, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String originalId = cursor.getString(cursor.getColumnIndex("original_id"));
                String title2 = cursor.getString(cursor.getColumnIndex("title"));
                String description2 = cursor.getString(cursor.getColumnIndex("description"));
                long dtstart = cursor.getLong(cursor.getColumnIndex("dtstart"));
                EventEntry remoteGame = remoteEntries.get(originalId);
                if (remoteGame == null) {
                    // batches hold at most 500 operations
                    if (operations.size() >= 500) {
                        queueBatch(batch, operations);
                    }
                    operations.add(ContentProviderOperation.newDelete(CalendarContract.Events.CONTENT_URI).withSelection("_id='" + id + "'", null).build());
                    syncResult.stats.numDeletes++;
                    SyncStats syncStats = syncResult.stats;
                    syncStats.numEntries = syncStats.numEntries + 1;
                } else {
                    // Removing the match leaves in remoteEntries only games with no row; those
                    // become the inserts after this loop, so no game is both updated and inserted.
                    remoteEntries.remove(originalId);
                    // dtend is not compared: a remote end is always the start plus a fixed span,
                    // so equal starts mean equal computed ends.
                    if (title2.equals(remoteGame.title) && description2.equals(remoteGame.description) && dtstart == remoteGame.start.getTimeInMillis()) {
                        syncResult.stats.numSkippedEntries++;
                    } else {
                        if (operations.size() >= 500) {
                            queueBatch(batch, operations);
                        }
                        operations.add(ContentProviderOperation.newUpdate(CalendarContract.Events.CONTENT_URI).withSelection(proj + "='" + id + "'", null).withValue("dtstart", Long.valueOf(remoteGame.start.getTimeInMillis())).withValue("dtend", Long.valueOf(remoteGame.end.getTimeInMillis())).withValue("title", remoteGame.title).withValue("description", remoteGame.description).build());
                        syncResult.stats.numUpdates++;
                        SyncStats syncStats2 = syncResult.stats;
                        syncStats2.numEntries = syncStats2.numEntries + 1;
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
            Iterator<EventEntry> it = remoteEntries.values().iterator();
            while (it.hasNext()) {
                EventEntry remoteGame2 = it.next();
                if (operations.size() >= 500) {
                    queueBatch(batch, operations);
                }
                // Storing the game id in original_id lets the next sync match this row instead of
                // adding a duplicate. Times are absolute epoch milliseconds, and the zone is fixed
                // to Europe/Rome.
                operations.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI).withValue("original_id", remoteGame2.id).withValue("dtstart", Long.valueOf(remoteGame2.start.getTimeInMillis())).withValue("dtend", Long.valueOf(remoteGame2.end.getTimeInMillis())).withValue("title", remoteGame2.title).withValue("description", remoteGame2.description).withValue("calendar_id", calendarId).withValue("eventTimezone", "Europe/Rome").build());
                syncResult.stats.numInserts++;
                SyncStats syncStats3 = syncResult.stats;
                syncStats3.numEntries = syncStats3.numEntries + 1;
            }
            // This flush runs even for an empty remainder, so batch holds at least one list. Since
            // each list is a separate applyBatch, a failure in a later list leaves the earlier
            // ones written.
            queueBatch(batch, operations);
            for (ArrayList<ContentProviderOperation> write : batch) {
                this.resolver.applyBatch("com.android.calendar", write);
            }
            // Passing false for syncToNetwork keeps the notification from requesting another
            // network sync.
            this.resolver.notifyChange(CalendarContract.Events.CONTENT_URI, null, false);
        }
    }

    /**
     * Queues a copy because the caller keeps reusing operations; clearing the original without
     * copying would empty the list just queued.
     */
    public final void queueBatch(List<ArrayList<ContentProviderOperation>> batch, ArrayList<ContentProviderOperation> operations) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.addAll(operations);
        batch.add(ops);
        operations.clear();
    }

    /**
     * Creates one calendar per fetched tournament, each named with the full code, so two
     * tournaments yield two calendars sharing a name. The display name is the title and subtitle,
     * plus " - " and the venue of each fixture whose homeScore matches the code's second part. The
     * returned Uri is ignored; onPerformSync finds the row again by name.
     */
    public final void insertCalendar(String code) {
        String[] codeParts = code.split("-");
        if (codeParts.length <= 0) {
            return;
        }
        String codeTeam = codeParts[0].replace("c", "");
        String calendarUrl = getContext().getResources().getString(R.string.url_code);
        TournamentsLoader loader = new TournamentsLoader(null, calendarUrl, codeTeam);
        List<Channel> tournaments = loader.fetchTournaments();
        for (Channel tournament : tournaments) {
            StringBuilder displayName = new StringBuilder();
            displayName.append(tournament.title);
            displayName.append(" ");
            displayName.append(tournament.subtitle);
            if (codeParts.length > 1) {
                for (Group group : tournament.groups) {
                    for (Fixture fixture : group.matches) {
                        String fixtureCode = codeParts[1].replace("g", "");
                        if (fixtureCode.equals(fixture.homeScore)) {
                            displayName.append(" - ");
                            displayName.append(fixture.venue);
                        }
                    }
                }
            }
            Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", this.accountName).appendQueryParameter("account_type", "LOCAL").build();
            ContentValues cv = new ContentValues();
            cv.put("account_name", this.accountName);
            cv.put("account_type", this.accountType);
            cv.put("name", code);
            cv.put("calendar_displayName", displayName.toString());
            // tournament.color is read as hex digits without '#', so "1A2B3C" becomes "#1A2B3C". A
            // value parseColor rejects throws IllegalArgumentException, which onPerformSync
            // handles as a runtime failure.
            cv.put("calendar_color", Integer.valueOf(Color.parseColor("#" + tournament.color)));
            // 200 is CalendarContract's CAL_ACCESS_READ, so calendar apps treat the calendar as
            // read-only.
            cv.put("calendar_access_level", (Integer) 200);
            cv.put("ownerAccount", this.accountName);
            cv.put("sync_events", (Integer) 1);
            cv.put("visible", (Integer) 1);
            this.resolver.insert(uri, cv);
        }
        this.resolver.notifyChange(CalendarContract.Calendars.CONTENT_URI, null, false);
    }

    /**
     * Deletes the single calendar whose provider row id is code, the CalendarEntry id.
     * deleteCalendarByName instead matches every calendar with a given name and the account type.
     */
    public final void deleteCalendar(String code) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(CalendarContract.Calendars.CONTENT_URI).withSelection("_id='" + code + "'", null).build());
        this.resolver.applyBatch("com.android.calendar", operations);
        this.resolver.notifyChange(CalendarContract.Calendars.CONTENT_URI, null, false);
    }

    public final void deleteCalendarByName(String code) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(CalendarContract.Calendars.CONTENT_URI).withSelection("name=? AND account_type = ?", new String[]{code, this.accountType}).build());
        this.resolver.applyBatch("com.android.calendar", operations);
        this.resolver.notifyChange(CalendarContract.Calendars.CONTENT_URI, null, false);
    }

    /**
     * Queries the provider anew and scans without stopping, so among calendars sharing a name the
     * last row wins; null means none holds this code.
     */
    public final CalendarEntry findCalendar(String code) {
        CalendarEntry result = null;
        List<CalendarEntry> calendars = loadCalendars();
        for (CalendarEntry calendar : calendars) {
            if (calendar.name.equals(code)) {
                result = calendar;
            }
        }
        return result;
    }

    /**
     * Filters by account_name alone. A null cursor gives an empty list, and the first moveToNext
     * moves the fresh cursor onto row one.
     */
    public final List<CalendarEntry> loadCalendars() {
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String[] selectionArgs = {this.accountName};
        String[] projection = {"_id", "name", "calendar_displayName", "visible"};
        List<CalendarEntry> entries = new ArrayList<>();
        String selection = "account_name = ? ";
        Cursor cursor = this.resolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return entries;
        }
        while (cursor.moveToNext()) {
            entries.add(new CalendarEntry(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("calendar_displayName")), cursor.getString(cursor.getColumnIndex("visible"))));
        }
        cursor.close();
        return entries;
    }

    /**
     * The empty string is handled separately because "".split(",") returns one empty element,
     * which would count as a selected code; "a,b" gives [a, b].
     */
    public final List<String> getSelectedCalendars() {
        List<String> selected;
        String calendarSelected = this.preferences.getString("tccPreferenceCalendarSelelected", "");
        if (calendarSelected != null && calendarSelected.equals("")) {
            List<String> selected2 = new ArrayList<>();
            selected = selected2;
        } else {
            selected = new ArrayList<>(Arrays.asList(calendarSelected.split(",")));
        }
        return selected;
    }

    /**
     * Copies position, type and id from the sync extras, skipping any key they lack, and adds the
     * status under action; extras must be non-null.
     */
    public final void broadcastStatus(Bundle extras, int action) {
        Intent intent = new Intent("SyncBroadCast");
        if (extras.containsKey("position")) {
            intent.putExtra("position", extras.getInt("position"));
        }
        if (extras.containsKey("type")) {
            intent.putExtra("type", extras.getInt("type"));
        }
        if (extras.containsKey("id")) {
            intent.putExtra("id", extras.getString("id"));
        }
        intent.putExtra("action", action);
        getContext().sendBroadcast(intent);
    }

    /**
     * Action 2 adds the code to synced, logs it and subscribes to its topic, all only when synced
     * lacks it. Action 1 removes it from synced and selected and unsubscribes. Every action
     * removes it from pending, and all three lists are written back in one apply.
     */
    public final void updateSubscription(int action, String code) {
        List<String> selected;
        List<String> pending;
        String calendarSelected = this.preferences.getString("tccPreferenceCalendarSelelected", "");
        String calendarPending = this.preferences.getString("tccPreferenceCalendarPending", "");
        String calendarSynced = this.preferences.getString("tccPreferenceCalendarSynced", "");
        List<String> selected2 = new ArrayList<>();
        List<String> pending2 = new ArrayList<>();
        List<String> synced = new ArrayList<>();
        if (calendarSelected.trim().length() <= 0) {
            selected = selected2;
        } else {
            selected = new ArrayList<>(Arrays.asList(calendarSelected.split(",")));
        }
        if (calendarPending.trim().length() <= 0) {
            pending = pending2;
        } else {
            pending = new ArrayList<>(Arrays.asList(calendarPending.split(",")));
        }
        if (calendarSynced.trim().length() > 0) {
            synced = new ArrayList(Arrays.asList(calendarSynced.split(",")));
        }
        if (action == 2 && !synced.contains(code)) {
            synced.add(code);
            tr1.trackEvent(getContext(), "calendar", "subscribe", code);
            // Code "c12" gives topic "calendar-c12-" and "c12-g7" gives "calendar-c12-g7";
            // unsubscribing builds the same name.
            String topic = "calendar-" + code;
            if (!code.contains("-")) {
                topic = topic + "-";
            }
            // subscribe to the push topic
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new TopicSubscribeListener(this));
        }
        if (action == 1) {
            synced.remove(code);
            selected.remove(code);
            tr1.trackEvent(getContext(), "calendar", "unsubscribe", code);
            String topic2 = "calendar-" + code;
            if (!code.contains("-")) {
                topic2 = topic2 + "-";
            }
            // unsubscribe from the push topic
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic2).addOnCompleteListener(new TopicUnsubscribeListener(this));
        }
        pending.remove(code);
        // Joining by hand stores [a, b] as "a,b" with no trailing comma, and an empty list as the
        // empty string, which the readers take as no codes.
        String result = "";
        for (String id : selected) {
            if (!result.equals("")) {
                result = result + ",";
            }
            result = result + id;
        }
        String resultSynced = "";
        for (String id2 : synced) {
            if (!resultSynced.equals("")) {
                resultSynced = resultSynced + ",";
            }
            resultSynced = resultSynced + id2;
        }
        String resultPending = "";
        for (String id3 : pending) {
            if (!resultPending.equals("")) {
                resultPending = resultPending + ",";
            }
            resultPending = resultPending + id3;
        }
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        preferencesEditor.putString("tccPreferenceCalendarSelelected", result);
        preferencesEditor.putString("tccPreferenceCalendarSynced", resultSynced);
        preferencesEditor.putString("tccPreferenceCalendarPending", resultPending);
        // apply updates the in-memory preferences at once, so later reads in this process see the
        // new lists before the disk write finishes.
        preferencesEditor.apply();
    }

    /**
     * Once the permission check passes, status 1 is broadcast first and the run ends with status 2
     * or 3. An add creates the calendar if missing, syncs it and records the subscription, and a
     * remove deletes the code's calendars. A routine sync aligns the account's calendars with the
     * selection preference, then syncs each one. Failures are counted in syncResult.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // Without both calendar permissions the sync does nothing and sends no broadcast.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // type 2 adds a single calendar, type 1 removes one, anything else syncs all selected calendars
            int action;
            if (extras != null && extras.containsKey("type")) {
                action = extras.getInt("type");
            } else {
                action = 0;
            }
            try {
                // broadcast actions: 1 started, 2 finished, 3 failed
                broadcastStatus(extras, 1);
                // findCalendar runs twice: first so an existing calendar is not inserted again,
                // then to read back the row just inserted. If none exists even then, as when no
                // tournaments were fetched, nothing is synced, yet status 2 is still sent.
                if (action == 2 && extras.containsKey("id")) {
                    String code = extras.getString("id");
                    if (findCalendar(code) == null) {
                        insertCalendar(code);
                    }
                    CalendarEntry calendar = findCalendar(code);
                    if (calendar != null) {
                        syncEvents(syncResult, calendar.id, calendar.name);
                        updateSubscription(2, code);
                    }
                } else if (action == 1 && extras.containsKey("id")) {
                    String code = extras.getString("id");
                    // The unsubscribe runs even when no calendar with this code existed.
                    deleteCalendarByName(code);
                    updateSubscription(1, code);
                } else {
                    // Routine syncs, meaning anything other than add or remove, run only while
                    // automatic sync is enabled for the account; otherwise they end as finished.
                    if (!ContentResolver.getSyncAutomatically(account, "com.android.calendar")) {
                        broadcastStatus(extras, 2);
                        return;
                    }
                    List<String> selected = getSelectedCalendars();
                    // keep only the first selected calendar unless tr1.X allows more
                    if (!tr1.X(getContext()) && selected.size() > 1) {
                        String first = selected.get(0);
                        SharedPreferences.Editor editor = this.preferences.edit();
                        editor.putString("tccPreferenceCalendarSelelected", first);
                        editor.apply();
                        selected = getSelectedCalendars();
                    }
                    // Calendars whose code is no longer selected are deleted by row id and
                    // unsubscribed; the rest go into existing, so only new codes get calendars
                    // below.
                    List<CalendarEntry> calendars = loadCalendars();
                    List<String> existing = new ArrayList<>();
                    for (CalendarEntry calendar : calendars) {
                        if (selected.contains(calendar.name)) {
                            existing.add(calendar.name);
                            continue;
                        }
                        deleteCalendar(calendar.id);
                        updateSubscription(1, calendar.name);
                    }
                    for (String code : selected) {
                        if (!existing.contains(code)) {
                            insertCalendar(code);
                            updateSubscription(2, code);
                        }
                    }
                    // Reloading picks up the calendars inserted above, so new and old calendars
                    // alike have their events synced.
                    List<CalendarEntry> current = loadCalendars();
                    for (CalendarEntry calendar : current) {
                        tr1.trackEvent(getContext(), "calendar", "update", calendar.name);
                        syncEvents(syncResult, calendar.id, calendar.name);
                        updateSubscription(2, calendar.name);
                    }
                }
                broadcastStatus(extras, 2);
            } catch (RuntimeException e) {
                // Only a failed add is rolled back, using the code from the extras; a remove or
                // routine sync keeps what was written before the failure.
                if (action == 2) {
                    String code = extras.getString("id");
                    try {
                        deleteCalendarByName(code);
                        updateSubscription(1, code);
                    } catch (Exception ignored) {
                        // best effort removal of the calendar that failed to sync
                    }
                }
                // Runtime failures count as parse exceptions and provider failures in the next
                // handler as auth exceptions; both report status 3.
                syncResult.stats.numParseExceptions++;
                broadcastStatus(extras, 3);
            } catch (RemoteException | OperationApplicationException e) {
                if (action == 2) {
                    String code = extras.getString("id");
                    try {
                        deleteCalendarByName(code);
                        updateSubscription(1, code);
                    } catch (Exception ignored) {
                        // best effort removal of the calendar that failed to sync
                    }
                }
                syncResult.stats.numAuthExceptions++;
                broadcastStatus(extras, 3);
            }
        }
    }
}
