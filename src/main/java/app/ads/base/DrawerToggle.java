/*
 * Subclass of the appcompat drawer toggle that keeps the base behaviour of the toggle and adds one
 * step on each open and close, invalidating the activity's options menu so it is prepared again
 * for the new drawer state.
 */
package app.ads.base;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle of the toolbar; opening or closing the drawer rebuilds the activity's options
 * menu, which BaseAdActivity.onPrepareOptionsMenu clears while the drawer is open.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    public final BaseAdActivity activity;

    public DrawerToggle(Activity host, BaseAdActivity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                        int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // The base class gets host, while activity is kept separately only so its menu can be
        // invalidated.
        super(host, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }
}
