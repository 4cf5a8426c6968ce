/*
 * Bound service that hands every client the binder of one CalendarSyncAdapter, which is kept in a
 * static field and shared by all instances of this service in the process.
 */
package com.tcc.android.common.calendar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ui.sectionlist.listener.CalendarSyncAdapter;

public class CalendarService extends Service {

    public static final Object lock = new Object();
    public static CalendarSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holding the lock makes the null check and the creation one step, so concurrent
        // onCreate() calls build only one adapter.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new CalendarSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
