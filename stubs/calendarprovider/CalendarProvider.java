package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's calendar provider (not served here). A ContentProvider for the
 * com.android.calendar authority keeping CalendarContract.Calendars and Events rows in an in-memory
 * SQLite database, with the columns the app's calendar sync reads and writes. The first path
 * segment ("calendars", "events") names the table; the sync-adapter query parameters
 * (caller_is_syncadapter, account_name, account_type) are accepted and the row values kept as
 * given. Deleting calendars deletes their events. Register it with
 * Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar").
 */
public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " name TEXT, calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER,"
                + " ownerAccount TEXT, sync_events INTEGER, visible INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, original_id TEXT,"
                + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        // Only the first segment is read, so a trailing id does not narrow the rows here, unlike
        // Android's calendar provider; only the selection filters.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), selection, selectionArgs);
        db.delete("events", "calendar_id NOT IN (SELECT _id FROM calendars)", null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This stub returns null for every URI, unlike Android's calendar provider, which reports
        // cursor MIME types.
        return null;
    }
}
