/*
 * Drives the home screen's navigation drawer the way a user would, with the toolbar button and the
 * back and menu keys. It then checks that each visible drawer item asks for its own screen. The
 * drawer's slide only advances when frames are drawn, so settle draws the window to an off-screen
 * canvas while moving the looper clock and reports whether the drawer ended open.
 */
package app.ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.tcc.android.common.media.ListGalleriesActivity;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.tuttoseried.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class NavigationListenerTest {
    @Rule public final Feeds feeds = new Feeds();

    /** Runs the drawer's slide (it moves as frames are drawn); true when it ends open. */
    static boolean settle(BaseAdActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerButtonAndMenuKeyOpenTheDrawerWhoseVisibleItemsOpenTheirScreens() throws Exception {
        // With notifications turned off, the notifications item must be hidden, which the menu
        // check below relies on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
        // Clicks every ImageButton in the toolbar, which includes the drawer toggle.
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            if (home.toolbar.getChildAt(i) instanceof ImageButton) home.toolbar.getChildAt(i).performClick();
        }
        assertTrue(settle(home));
        // Back is consumed while the drawer is open and closes it.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(settle(home));
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(settle(home));

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        assertFalse(menu.findItem(R.id.menu_notif).isVisible());
        int[] items = {R.id.menu_radio, R.id.menu_fixtures, R.id.menu_premium, R.id.menu_media, R.id.menu_settings};
        Class<?>[] screens = {RadioActivity.class, TorneiActivity.class, PremiumActivity.class,
                ListGalleriesActivity.class, SubscriptionsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isVisible());
            menu.performIdentifierAction(items[i], 0);
            // The drawer only records the start request, so the intent is read back here instead
            // of the screen being opened.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the settings item (index 4) passes attuale, with value 2; the others leave it
            // out, so the default -1 comes back.
            assertEquals(i == 4 ? 2 : -1, started.getIntExtra("attuale", -1));
        }
        // After the items are chosen, the drawer ends closed.
        assertFalse(settle(home));
    }
}
