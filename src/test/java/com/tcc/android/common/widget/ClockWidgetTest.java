/*
 * Checks the clock widget end to end with native graphics. The configure screen stores the chosen
 * colours per widget id and returns that id, and the widget is redrawn with a tinted dial and the
 * chosen hands. A click opens the app, an update broadcast draws another widget with the defaults,
 * and a delete broadcast removes the stored colours. ShadowAppWidgetManager creates the widgets
 * and keeps the RemoteViews applied to them, which getViewFor inflates for the checks.
 */
package com.tcc.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.tuttoseried.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetTest {

    @Test
    public void configuringStoresTheColoursAndUpdatesTheWidgetAndDeletingClearsThem() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock);
        // Colours are stored under keys suffixed with the widget id, so each widget keeps its own
        // choice.
        SharedPreferences prefs = app.getSharedPreferences(ClockWidgetProvider.PREFS_NAME, 0);

        Intent configure = new Intent(app, ClockWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ClockWidgetConfigure screen = Robolectric.buildActivity(ClockWidgetConfigure.class, configure).setup().get();
        // Index 2 in both spinners is the choice that ends up yellow: the bullet colour is stored
        // as f2bf00 and the yellow hands view is shown.
        screen.bulletSpinner.setSelection(2);
        screen.handSpinner.setSelection(2);
        // Saving must end with RESULT_OK and the widget id, which an app widget host requires
        // before it keeps a newly configured widget.
        screen.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("f2bf00", prefs.getString("clock_bullet_color_" + id, null));

        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.appwidget_clock_yellow).getVisibility());
        ImageView dial = view.findViewById(R.id.appwidget_clock_image);
        // The point (75, 16) lies near the top of the dial on a mark; 0xFFF2BF00 is the stored
        // f2bf00 at full opacity.
        assertEquals(0xFFF2BF00, ((BitmapDrawable) dial.getDrawable()).getBitmap().getPixel(75, 16));
        // Drawn, the clock's clear dial lets the marks show and its hands (at 12 here) are yellow.
        view.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 150, 150);
        Bitmap shown = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The drawn mark keeps that colour, and (75, 30), further down the 12 o'clock line, falls
        // on the hand.
        assertEquals(0xFFF2BF00, shown.getPixel(75, 16));
        assertEquals(0xFFFFD600, shown.getPixel(75, 30));
        // The application shadow records the activity that the clock's click starts.
        view.findViewById(R.id.clock).performClick();
        assertEquals(TMWAndroid.class.getName(),
                shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

        // the host's update broadcast redraws a widget with the default white hands
        int other = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock);
        // The explicit provider component sends the broadcast straight to ClockWidgetProvider, and
        // its ids name only the new widget, which has no stored colours.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, app, ClockWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{other}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, widgets.getViewFor(other).findViewById(R.id.appwidget_clock_white).getVisibility());

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED, null, app, ClockWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // Both keys of the deleted widget are gone.
        assertFalse(prefs.contains("clock_bullet_color_" + id));
        assertFalse(prefs.contains("clock_hand_color_" + id));
    }
}
