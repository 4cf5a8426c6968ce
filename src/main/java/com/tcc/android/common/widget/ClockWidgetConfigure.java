package com.tcc.android.common.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseAdActivity;

import java.util.HashMap;
import java.util.Map;

public class ClockWidgetConfigure extends BaseAdActivity
{
	/**
	 * Keys must equal the spinner item text exactly; an unmatched item gives null. Hand values are
	 * the codes the provider checks ("1" to "3"). Bullet values are hex without '#', which the
	 * provider prepends. An empty value makes the provider skip drawing the dial marks.
	 */
	public static final Map<String,String> handColors = new HashMap<String,String> ();
	public static final Map<String,String> bulletColors = new HashMap<String,String> ();
	static
	{
		handColors.put ("Trasparante", "0");
		handColors.put ("Bianco", "1");
		handColors.put ("Giallo", "2");
		handColors.put ("Nero", "3");
		
		bulletColors.put ("Trasparante", "");
		bulletColors.put ("Bianco", "ffffff");
		bulletColors.put ("Giallo", "f2bf00");
		bulletColors.put ("Nero", "444444");
	}
	
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, in which case the
	 * activity finishes.
	 */
	public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public Spinner bulletSpinner;
	public Spinner handSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set the result to CANCELED.	This will cause the widget host to cancel
		// out of the widget placement if the user presses the back button.
		setResult(RESULT_CANCELED);
		// Set the view layout resource to use.
		setContentView(R.layout.clock_configure);
		setupToolbar (savedInstanceState, false, true);
		// Initialize member variables.
		Resources resources = getResources();
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle("Configurazione orologio");
		bulletSpinner = findViewById(R.id.clock_bullet_color);
		handSpinner = findViewById(R.id.clock_hand_color);
		// The default indexes come from string resources; a non-numeric value throws
		// NumberFormatException here.
		bulletSpinner.setSelection(Integer.parseInt(resources.getString(R.string.clock_bullet_default)));
		handSpinner.setSelection(Integer.parseInt(resources.getString(R.string.clock_hand_default)));
		// Bind the action for the save button.
		findViewById(R.id.save_button).setOnClickListener(saveClickListener);
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
			widgetId = extras.getInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		// If they gave us an intent without the widget id, just bail.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	public View.OnClickListener saveClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// A null color (item not in the map) removes the key, so the provider falls back to
			// "ffffff" for bullets and "1" for hands.
			saveColor (ClockWidgetConfigure.this, widgetId, ClockWidgetProvider.PREF_BULLETPREFIX_KEY, bulletColors.get(bulletSpinner.getSelectedItem().toString()));
			saveColor (ClockWidgetConfigure.this, widgetId, ClockWidgetProvider.PREF_HANDPREFIX_KEY, handColors.get(handSpinner.getSelectedItem().toString()));
			// Draw the widget with the chosen colors
			ClockWidgetProvider.updateWidget(ClockWidgetConfigure.this, AppWidgetManager.getInstance(ClockWidgetConfigure.this), widgetId);
			// Return OK
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// RESULT_OK must carry the same widget id; otherwise the placement is cancelled by the
			// result set in onCreate.
			setResult(RESULT_OK, resultValue);
			finish();
			return;
		}
	};

	/**
	 * Save a color for the widget in the shared prefs, under the given key prefix,
	 * so that the widget will be able to reconstruct the coloring.
	 */
	public static void saveColor (
		final Context context,
		final int appWidgetId,
		final String keyPrefix,
		final String color )
	{
		SharedPreferences settings = context.getSharedPreferences (ClockWidgetProvider.PREFS_NAME, 0);
		SharedPreferences.Editor prefs = settings.edit(); // open the editor for the common prefs
		// Key is prefix plus id, e.g. "clock_bullet_color_" and 42 give "clock_bullet_color_42".
		prefs.putString(keyPrefix + appWidgetId, color);
		// apply the edits!
		prefs.apply();
	}

	/**
	 * Clear the prefs we saved for the color.
	 */
	public static void clearWidgetColors (Context context, int appWidgetId)
	{
		SharedPreferences settings = context.getSharedPreferences (ClockWidgetProvider.PREFS_NAME, 0);
		SharedPreferences.Editor prefs = settings.edit(); // open the editor for the common prefs
		prefs.remove(ClockWidgetProvider.PREF_BULLETPREFIX_KEY+appWidgetId);
		prefs.remove(ClockWidgetProvider.PREF_HANDPREFIX_KEY+appWidgetId);
		// apply the edits!
		prefs.apply();
	}

	public static String getBulletColor (Context context, int appWidgetId)
	{
		SharedPreferences settings = context.getSharedPreferences (ClockWidgetProvider.PREFS_NAME, 0);
		String s = settings.getString(ClockWidgetProvider.PREF_BULLETPREFIX_KEY+appWidgetId, null);
		// A widget never configured gets "ffffff".
		return (null != s ? s : "ffffff");
	}
}
