package com.tcc.android.common.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.RemoteViews;

import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.tuttoseried.R;

public class ClockWidgetProvider extends AppWidgetProvider
{
	static final String PREFS_NAME = "com.tcc.android.common.widget.ClockWidgetProvider";
	static final String PREF_BULLETPREFIX_KEY = "clock_bullet_color_";
	static final String PREF_HANDPREFIX_KEY = "clock_hand_color_";

	@Override
	public void onReceive (Context context, Intent intent)
	{
		super.onReceive(context, intent);
		final String action = intent.getAction();
		// The update broadcast is redrawn here; super passes the others on (deleted -> onDeleted).
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals (action))
		{
			// Sent by AppWidgetManager to update the widget:
			// redraw each listed widget, but only if there is a widget list...
			final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			// A null or empty id list redraws nothing.
			if (appWidgetIds != null && appWidgetIds.length > 0)
			{
				for (int appWidgetId : appWidgetIds)
					updateWidget (context, AppWidgetManager.getInstance(context), appWidgetId);
			}
		}
	}

	/**
	 * This could be redrawn more efficiently by updating the bitmap
	 * little by little and only updating strings that needed it.
	 * But for now, we just do the whole thing.
	 */
	public static void updateWidget (
		final Context context,
		final AppWidgetManager appWidgetManager,
		final int appWidgetId )
	{
		// here we construct the RemoteViews object that will allow us to update the app widget
		// through the app widget manager
		RemoteViews remoteViews = new RemoteViews (context.getPackageName(), R.layout.clock);
		
		// here we tell Android the basic description logic that happens when our widget is clicked
		remoteViews.setOnClickPendingIntent (
			R.id.clock,
			PendingIntent.getActivity(
				context,
				0,
				new Intent(context, TMWAndroid.class).setComponent (new ComponentName (context, TMWAndroid.class)),
				PendingIntent.FLAG_IMMUTABLE));

		SharedPreferences sharedPreferences = context.getSharedPreferences (PREFS_NAME, 0);
		String bulletColor = ClockWidgetConfigure.getBulletColor(context, appWidgetId).trim();
		// Defaults to "1" when no hand color was saved.
		String handColor = sharedPreferences.getString(PREF_HANDPREFIX_KEY+appWidgetId, "1").trim();

		// An empty bullet color leaves the layout's own dial image untouched.
		if (bulletColor.length() > 0)
		{
			float density = context.getResources().getDisplayMetrics().density;
			// Decoded resource bitmaps may be immutable; the mutable ARGB_8888 copy is what lets a
			// Canvas draw on it.
			final Bitmap bitmap = BitmapFactory.decodeResource (context.getResources(), R.drawable.clock_dial_base).copy (Bitmap.Config.ARGB_8888, true);
			// Shadow first, then the colored marks on top
			drawDialMarks (bitmap, density, 0x77000000, 1);
			// The value needs 6 or 8 hex digits; anything else makes parseColor throw
			// IllegalArgumentException.
			drawDialMarks (bitmap, density, Color.parseColor ("#"+bulletColor), 0);
			remoteViews.setImageViewBitmap (R.id.appwidget_clock_image, bitmap);
		}

		// Each code shows one hand view; "0" or any other value shows none. Nothing is hidden
		// here, so the layout must start with all three hidden.
		if (handColor.equals("1"))
		{
			remoteViews.setViewVisibility (R.id.appwidget_clock_white, View.VISIBLE);
		}
		if (handColor.equals("2"))
		{
			remoteViews.setViewVisibility (R.id.appwidget_clock_yellow, View.VISIBLE);
		}
		if (handColor.equals("3"))
		{
			remoteViews.setViewVisibility (R.id.appwidget_clock_black, View.VISIBLE);
		}
		
		// Finally, tell the widget manager to update the widget
		appWidgetManager.updateAppWidget (appWidgetId, remoteViews);
	}

	/**
	 * Here we draw the dial marks for the base clock.
	 * It's not very elegant but it works...
	 */
	public static void drawDialMarks (
		final Bitmap bitmap,
		final float density,
		final int fillColor,
		final int shadowOffset )
	{
		// The height serves as both dimensions, so the marks are placed for a square dial.
		final int width = bitmap.getHeight();
		// dp to px with rounding: offset 1 at density 2.0 gives 2 px, offset 0 gives 0.
		final int shadowOff = (int)(shadowOffset*density+0.5f);
		final Canvas canvas = new Canvas (bitmap);

		// One drawable is reused; each setBounds moves it before the next draw.
		final ShapeDrawable dot = new ShapeDrawable (new OvalShape ());

		// At density 2 on a 300 px dial: dotWidth 8, top 24, oq 142, os 158. The 12 o'clock mark
		// spans x 142..158 and y 24..40, a 16 px circle.
		final int dotWidth = (int)(4f*density+0.5f);
		final int top = (int)(12f*density+0.5f);
		final int oq = width/2 - dotWidth;
		final int os = width/2 + dotWidth;

		dot.getPaint().setColor(fillColor);
		// 12 o'clock
		dot.setBounds (oq+shadowOff, top+shadowOff, os+shadowOff, top+dotWidth*2+shadowOff);
		dot.draw (canvas);
		// 9 o'clock
		dot.setBounds (top+shadowOff, oq+shadowOff, top+dotWidth*2+shadowOff, os+shadowOff);
		dot.draw (canvas);
		// 6 o'clock
		int bottom = width-top;
		dot.setBounds (oq+shadowOff, bottom-dotWidth*2+shadowOff, os+shadowOff, bottom+shadowOff);
		dot.draw (canvas);
		// 3 o'clock
		dot.setBounds (bottom-dotWidth*2+shadowOff, oq+shadowOff, bottom+shadowOff, os+shadowOff);
		dot.draw (canvas);

		// And then do corners...
		final int dotWidth2 = (int)(2f*density+0.5f);
		// At density 2 on 300 px: dotWidth2 4, rLen 56, rVert 50, so or2 206, ol2 94, ob 250. The
		// eight 8 px dots then center at the other hour positions, e.g. (206,50) and (250,94).
		final int rLen = (int)(28f*density+0.5f);
		final int rVert = (int)(25f*density+0.5f);
		final int or2 = width/2 + rLen;
		final int ol2 = width/2 - rLen;
		final int ob = width-rVert;
		dot.setBounds (or2-dotWidth2+shadowOff, rVert-dotWidth2+shadowOff, or2+dotWidth2+shadowOff, rVert+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (ob-dotWidth2+shadowOff, ol2-dotWidth2+shadowOff, ob+dotWidth2+shadowOff, ol2+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (ol2-dotWidth2+shadowOff, rVert-dotWidth2+shadowOff, ol2+dotWidth2+shadowOff, rVert+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (rVert-dotWidth2+shadowOff, ol2-dotWidth2+shadowOff, rVert+dotWidth2+shadowOff, ol2+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (or2-dotWidth2+shadowOff, ob-dotWidth2+shadowOff, or2+dotWidth2+shadowOff, ob+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (ob-dotWidth2+shadowOff, or2-dotWidth2+shadowOff, ob+dotWidth2+shadowOff, or2+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (ol2-dotWidth2+shadowOff, ob-dotWidth2+shadowOff, ol2+dotWidth2+shadowOff, ob+dotWidth2+shadowOff);
		dot.draw (canvas);
		dot.setBounds (rVert-dotWidth2+shadowOff, or2-dotWidth2+shadowOff, rVert+dotWidth2+shadowOff, or2+dotWidth2+shadowOff);
		dot.draw (canvas);
	}

	@Override
	public void onDeleted (Context context, int[] appWidgetIds)
	{
		// When the user deletes the widget, delete the color preferences associated with it.
		for (int widgetId : appWidgetIds)
			ClockWidgetConfigure.clearWidgetColors(context, widgetId);
	}
}
