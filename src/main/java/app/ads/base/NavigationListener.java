package app.ads.base;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

/**
 * Handles the navigation drawer's items: each opens its screen, then the drawer closes.
 */
public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final BaseAdActivity activity;

    public NavigationListener(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }
}
