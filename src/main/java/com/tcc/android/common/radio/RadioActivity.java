/*
 * Runs the live radio screen: a seven-page weekly schedule pager opened on today's page, a
 * playback status line with an animated bar, and buttons that start or stop RadioService. Playback
 * state reaches the screen only as a local broadcast carrying a code string, which the receiver
 * registered in onStart passes to updateStatusText. On each resume, checkServiceRunning either
 * binds to a running RadioService or clears the status when no such service runs. The connection
 * rebroadcasts the service's current playbackState and then unbinds.
 */
package com.tcc.android.common.radio;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.base.BaseAdActivity;
import app.radio.RadioGenreFragment;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class RadioActivity extends BaseAdActivity {
	/**
	 * Set on each connection, while the binding itself is released right after the state is
	 * broadcast.
	 */
	public RadioService radioService;

	public boolean isServiceBound;

	public ImageView barView;

	public TextView statusView;

	public BroadcastReceiver statusReceiver;

	public RadioSchedulePagerAdapter schedulePagerAdapter;

	public int dayOfWeek;

	public String[] weekdayLabels;

	public ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Intent localIntent;

			radioService = ((RadioService.LocalBinder) service).getService();

			if (radioService != null) {
				// Uses the same action and extra key that statusReceiver listens for, so the
				// current state flows through the normal status path.
				localIntent = new Intent("com.tcc.android.tmw.SERIVE_RESULT");

				localIntent.putExtra("com.tcc.android.tmw.SERIVE_MESSAGE", String.valueOf(radioService.playbackState));

				radioService.broadcastManager.sendBroadcast(localIntent);
			}

			// The binding serves only to read one state, so it is dropped at once; later updates
			// arrive by broadcast.
			unbindService(serviceConnection);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isServiceBound = false;
		}
	};

	public static void onServiceMessage(RadioActivity activity, String resultMessage) {
		activity.updateStatusText(resultMessage);
	}

	/**
	 * Scans running services by class name, so the compared string must match RadioService's fully
	 * qualified name.
	 */
	public final void checkServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		boolean serviceRunning = false;

		for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.tcc.android.common.radio.RadioService".equals(serviceInfo.service.getClassName())) {
				serviceRunning = true;

				break;
			}
		}

		if (serviceRunning)
			bindService(new Intent(this, RadioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		else
			updateStatusText("");
	}

	public void startService(View view) {
		// Stopping first makes the button a restart: a running service is ended before a fresh
		// start.
		RadioActivity.this.stopService(new Intent(this, RadioService.class));

		RadioActivity.this.startService(new Intent(this, RadioService.class));
	}

	public void stopService(View view) {
		// Asks for the current state before the stop; the bind and its broadcast complete later,
		// asynchronously.
		checkServiceRunning();

		RadioActivity.this.stopService(new Intent(this, RadioService.class));
	}

	/**
	 * Maps service codes to the UI: "3" shows the bar and clears the text, "2" shows Buffering,
	 * "4" and "-1" show the connection error, "1" keeps the current text, "-2" and the empty
	 * string clear it, and any other string is shown as it is. Only "3" leaves the bar visible.
	 */
	public final void updateStatusText(String resultMessage) {
		if (barView != null)
			if (resultMessage.equals("3")) {
				barView.setVisibility(View.VISIBLE);

			} else {
				barView.setVisibility(View.GONE);
			}

		if (statusView != null) {
			switch (resultMessage) {
				case "4":
					statusView.setText(getResources().getString(R.string.error_connection));

					break;
				case "3":
					statusView.setText("");

					break;
				case "2":
					statusView.setText("Buffering...");

					break;
				case "1":
					statusView.setText(statusView.getText());

					break;
				case "-1":
					statusView.setText(getResources().getString(R.string.error_connection));

					break;
				case "-2":
					statusView.setText("");

					break;
				default:
					statusView.setText(resultMessage);

					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set Layout
		setContentView(R.layout.home_conteiner_radio);

		String title = getResources().getString(R.string.radio_name);

		boolean hasIcon = true;

		// For two package names the title gets a leading space and the toolbar is set up without
		// its icon flag.
		if (getResources().getString(R.string.package_name).equals("com.tcc.android.tmwradio") || getResources().getString(R.string.package_name).equals("com.tcc.android.rbn")) {
			title = " " + title;
			hasIcon = false;
		}

		// Init Toolbar Navigation
		setupToolbar(savedInstanceState, false, hasIcon);

		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(title);

		// Calendar numbers Sunday 1 through Saturday 7, while pager pages run Monday 0 through
		// Sunday 6.
		dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		int radioIconWidthPx = getResources().getDimensionPixelSize(R.dimen.logo_section);

		Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.radio_icon, null);

		if (drawable != null) {
			Bitmap radioIcon = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), radioIconWidthPx, radioIconWidthPx, true);

			drawable = new BitmapDrawable(getResources(), radioIcon);

			setToolbarIcon(drawable);
		}

		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

		String[] days = dateFormatSymbols.getShortWeekdays();

		weekdayLabels = new String[7];

		String sundayLabel = "";

		// getShortWeekdays returns eight entries with index 0 empty and Sunday at 1, so the loop
		// skips 0, shifts Monday through Saturday (2 to 7) down to slots 0 to 5, and puts Sunday
		// in slot 6.
		for (int i = 0; i < days.length; i++)
			if (i == 0) continue;
			else if (i == 1) sundayLabel = days[i];
			else weekdayLabels[i - 2] = days[i];

		weekdayLabels[6] = sundayLabel;

		// Create the adapter that will return a fragment for each day of the week.
		schedulePagerAdapter = new RadioSchedulePagerAdapter(getSupportFragmentManager());

		// Set current day to selected
		int index = dayOfWeek == 1 ? 6 : dayOfWeek - 2;

		// Init ViewPager
		setupPager(schedulePagerAdapter);

		// index converts Calendar's day to the Monday-first page, e.g. Wednesday 4 gives page 2
		// and Sunday 1 gives page 6.
		if (pager != null)
			pager.setCurrentItem(index);

		loadBannerAd("radio", null);

		tr1.trackScreen(getApplication(), "/radio/");

		barView = (ImageView) findViewById(R.id.barre);

		if (barView != null) {
			barView.setBackgroundResource(R.drawable.barre);

			// The cast assumes the barre background is an animation list; the animation runs from
			// creation, and visibility alone shows or hides it.
			AnimationDrawable barreAD = (AnimationDrawable) barView.getBackground();

			if (barreAD != null)
				barreAD.start();
		}

		statusView = (TextView) findViewById(R.id.status);

		// Created here but registered only between onStart and onStop, so status broadcasts are
		// received only while the activity is started.
		statusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onServiceMessage(RadioActivity.this, intent.getStringExtra("com.tcc.android.tmw.SERIVE_MESSAGE"));
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.radio, menu);

		// Check if notification is enabled in the resources
		boolean notifEnabled = getResources().getInteger(R.integer.notif) > 0;

		boolean notificationsAllowed = NotificationManagerCompat.from(this).areNotificationsEnabled();

		MenuItem menuItem = menu.findItem(R.id.menu_notif);

		// The notification item shows only when the notif integer is positive and the system
		// allows notifications for the app; otherwise it is hidden.
		if (menuItem != null && notifEnabled && notificationsAllowed)
			menuItem.setVisible(true);

		else if (menuItem != null)
			menuItem.setVisible(false);

		String tvUrl = getResources().getString(R.string.radio_website_tv);

		MenuItem menuItemTV = menu.findItem(R.id.menu_tv);

		// The TV item is only made visible here, for a non-blank URL; otherwise it keeps the
		// visibility set in the menu resource.
		if (menuItemTV != null && tvUrl.trim().length() > 0)
			menuItemTV.setVisible(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_browser) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(getResources().getString(R.string.radio_website_home)));
			startActivity(browserIntent);
		}

		if (item.getItemId() == R.id.menu_tv) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(getResources().getString(R.string.radio_website_tv)));
			startActivity(browserIntent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume so the status line catches up with playback that changed while the
		// screen was away.
		checkServiceRunning();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Register the status receiver with the local broadcast manager
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("com.tcc.android.tmw.SERIVE_RESULT"));
	}

	@Override
	public void onStop() {
		// Unregister the status receiver from the local broadcast manager
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);

		super.onStop();
	}

	public class RadioSchedulePagerAdapter extends FragmentPagerAdapter {

		public RadioSchedulePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return weekdayLabels[position];
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new RadioGenreFragment();

			Bundle b = new Bundle();

			// Day ids run from "1" for Monday to "7" for Sunday, following page order.
			b.putString("idg", String.valueOf(position + 1));

			// Uses the same conversion as onCreate, so exactly one page, today's, gets isToday
			// true.
			if ((dayOfWeek == 1 ? 6 : dayOfWeek - 2) == position) b.putBoolean("isToday", true);
			else b.putBoolean("isToday", false);

			fragment.setArguments(b);

			return fragment;
		}
	}
}
