/*
 * Shows one radio programme in a pager built from the launching intent's extras. It always has a
 * description page, and adds a podcast page when the podcast extra is positive, in which case the
 * pager opens on that podcast page. Both pages are RadioArchiveFragment instances that receive the
 * same four strings and differ only in the isDescription flag.
 */
package com.tcc.android.common.radio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ads.base.BaseAdActivity;
import app.radio.RadioArchiveFragment;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tcc.android.tuttoseried.R;


public class ProgrammaActivity extends BaseAdActivity {

	public ProgrammaPagerAdapter pagerAdapter;

	public int podcastId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set Layout
		setContentView(R.layout.home_conteiner);

		// Init Toolbar Navigation
		setupToolbar(savedInstanceState, false, true);

		final Intent intent = getIntent();

		// The launching intent must carry extras; a missing podcast key reads as 0, which gives a
		// single page.
		podcastId = intent.getExtras().getInt("podcast");

		// Create the adapter with the description page and, when a podcast is present, the podcast page.
		pagerAdapter = new ProgrammaPagerAdapter(getSupportFragmentManager());

		// Init ViewPager, opening the podcast page when present
		setupPagerAt(pagerAdapter, podcastId > 0 ? 1 : 0);

		setToolbarTitle(getIntent().getExtras().getString("title"));

		int radioIconWidthPx = getResources().getDimensionPixelSize(R.dimen.logo_section);

		Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.radio_icon, null);

		if (drawable != null) {
			// Scales the radio icon to a square of logo_section pixels per side; the cast requires
			// the drawable resource to be a bitmap.
			Bitmap radioIcon = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), radioIconWidthPx, radioIconWidthPx, true);

			drawable = new BitmapDrawable(getResources(), radioIcon);

			setToolbarIcon(drawable);
		}

		loadBannerAd("radio", null);
	}

	public class ProgrammaPagerAdapter extends FragmentPagerAdapter {

		public ProgrammaPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must agree with the start page chosen in onCreate: page 1 exists only when podcastId
			// is above 0.
			return podcastId > 0 ? 2 : 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) return getResources().getString(R.string.i18n_radio_title_description);
			else if (position == 1) return getResources().getString(R.string.i18n_radio_title_podcast);

			return "";
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new RadioArchiveFragment();
			Bundle b = new Bundle();
			// Each page copies ida, description, long_description and thumb from the current
			// intent.
			String ida = getIntent().getExtras().getString("ida");
			String description = getIntent().getExtras().getString("description");
			String longDescription = getIntent().getExtras().getString("long_description");
			String thumb = getIntent().getExtras().getString("thumb");
			b.putString("ida", ida);
			b.putString("description", description);
			b.putString("long_description", longDescription);
			b.putString("thumb", thumb);
			// Position 0 is the description page and position 1 the podcast page.
			if (position == 0) b.putBoolean("isDescription", true);
			if (position == 1) b.putBoolean("isDescription", false);
			fragment.setArguments(b);
			return fragment;
		}
	}
}
