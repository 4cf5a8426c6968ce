/*
 * Bound service that builds a CalendarAuthenticator when it is created and returns that
 * authenticator's binder to every client that binds.
 */
package com.tcc.android.common.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.ui.base.calendar.CalendarAuthenticator;

public class AuthenticatorService extends Service {

    /**
     * Created in onCreate(), which the system runs before any onBind() on the same instance, so
     * onBind() finds it set.
     */
    public CalendarAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new CalendarAuthenticator(this);

        AccountManager accountManager = AccountManager.get(this);
        accountManager.removeOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
            public void onAccountsUpdated(final Account[] accounts) {
                accountManager.removeOnAccountsUpdatedListener(this);
            }
        });

    }

}
