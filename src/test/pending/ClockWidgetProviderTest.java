package com.tcc.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tcc.android.tuttoseried.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetProviderTest {

    @Test
    public void updateDrawsTheStoredColoursAndDeleteClearsThem() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock);
        SharedPreferences prefs = app.getSharedPreferences(ClockWidgetProvider.PREFS_NAME, 0);
        prefs.edit().putString("clock_bullet_color_" + id, "f2bf00").putString("clock_hand_color_" + id, "2").commit();
        ClockWidgetProvider provider = new ClockWidgetProvider();

        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.appwidget_clock_yellow).getVisibility());
        ImageView dial = view.findViewById(R.id.appwidget_clock_image);
        assertEquals(0xFFF2BF00, ((BitmapDrawable) dial.getDrawable()).getBitmap().getPixel(75, 16));

        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(prefs.contains("clock_bullet_color_" + id));
        assertFalse(prefs.contains("clock_hand_color_" + id));
    }
}
