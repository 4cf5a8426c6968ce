/*
 * Maps the selected drawer item's id to an Intent for one screen class, closes the drawer, and
 * then starts that screen from the activity kept in the constructor.
 */
package app.ads.base;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.tcc.android.common.media.ListGalleriesActivity;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.tuttoseried.R;

/**
 * Handles the navigation drawer's items: each opens its screen, then the drawer closes. The
 * settings item (shown with multilive) opens the live notification choices.
 */
public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final BaseAdActivity activity;

    public NavigationListener(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays null for ids not listed below; such items only close the drawer.
        Intent intent = null;
        int id = item.getItemId();
        if (id == R.id.menu_radio) {
            intent = new Intent(activity, RadioActivity.class);
        } else if (id == R.id.menu_notif) {
            intent = new Intent(activity, SubscriptionsActivity.class);
        } else if (id == R.id.menu_settings) {
            // Opens the same screen as menu_notif; only the "attuale" extra, set to 2, tells the
            // two apart.
            intent = new Intent(activity, SubscriptionsActivity.class);
            intent.putExtra("attuale", 2);
        } else if (id == R.id.menu_fixtures) {
            intent = new Intent(activity, TorneiActivity.class);
        } else if (id == R.id.menu_premium) {
            intent = new Intent(activity, PremiumActivity.class);
        } else if (id == R.id.menu_media) {
            intent = new Intent(activity, ListGalleriesActivity.class);
        }
        // drawerLayout is checked for null, so an activity without one still navigates.
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        }
        // The drawer closes first, whatever was chosen; a screen starts only for a known id.
        if (intent != null) {
            activity.startActivity(intent);
        }
        // Returning true has NavigationView mark the item as selected, for known and unknown ids
        // alike.
        return true;
    }
}
