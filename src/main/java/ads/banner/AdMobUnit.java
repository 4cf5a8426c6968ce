/*
 * Serves AdMob banners and interstitials for one network entry of a zone. The JSON options are
 * read at construction through parseOptions, which adds content-URL keywords and extra request
 * parameters to the shared AdUnit fields. loadBanner picks an ad size from the configured size or
 * the manager's placement and adds color and parameter extras. On failure it asks the manager for
 * another unit through loadWithFallback. Interstitials take two calls: loadInterstitial prepares
 * and loads the ad, and showInterstitial displays it only once loaded, starting the given intent
 * when it is closed.
 */
package ads.banner;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.StringTokenizer;

import org.json.JSONObject;

public class AdMobUnit extends AdUnit {

	public AdView banner;
	public InterstitialAd interstitial;
	public String backgroundColor = "f2f2f2";
	public String themeColor = "005359";
	public BannerManager manager;
	/**
	 * These two fields have no initializer, so the values parseOptions sets during the super
	 * constructor survive; an initializer here would run afterwards and overwrite them.
	 */
	public String contentKeywords;
	public String googleParams;

	public AdMobUnit(JSONObject options, int color) {
		super(options);
		// Drops the alpha byte and prints six uppercase hex digits, so 0xFF1A2B3C becomes 1A2B3C;
		// this replaces the default assigned just before.
		this.themeColor = String.format("%06X", (0xFFFFFF & color));
	}

	public void destroy() {
		if (this.banner != null) {
			this.banner.destroy();
		}
	}

	public AdUnit cloneUnit() {
		try {
			// Both clone paths go through AdUnit.cloneUnit, a shallow Object.clone copy, so a copy
			// shares banner, interstitial and manager until it loads its own.
			return (AdMobUnit) super.cloneUnit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Object clone() {
		try {
			return (AdMobUnit) super.cloneUnit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean showInterstitial(final Intent i) {

		// Shows only an interstitial that has loaded after loadInterstitial set manager.
		// Otherwise it returns false without starting the intent.
		if (this.interstitial != null && this.interstitial.isLoaded() && this.manager != null) {
			// The last request time and the tracking call are recorded when the ad opens, not when
			// show is called.
			this.interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					// FLAG_ACTIVITY_NEW_TASK lets manager.context start the activity even when it
					// is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AdMobUnit.this.manager.context.startActivity(i);
				}

				public void onAdOpened() {
					AdMobUnit.this.manager.saveLastRequestTime();
					AdMobUnit.this.manager.trackRequest(AdMobUnit.this.trackMode, AdMobUnit.this.getTrack(), null, null);
				}

			});

			this.interstitial.show();
			return true;
		}

		return false;
	}

	@Override
	public void loadInterstitial(BannerManager bannerManager, final String contentUrl) {

		this.manager = bannerManager;
		final String page = this.manager.pageFilter;

		try {

			this.interstitial = new InterstitialAd(bannerManager.context);
			this.interstitial.setAdUnitId(this.unit);

			AdRequest.Builder builderRequest = new AdRequest.Builder();
			// contains is a substring test on the keyword string: page read matches
			// home,read,live.
			if (page != null && contentUrl != null && this.contentKeywords.contains(page)) {
				builderRequest.setContentUrl(contentUrl);
			}

			AdRequest adRequest = builderRequest.build();

			this.interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int error) {
					// A failed load tracks the error code with no page and hands control back to
					// the manager's showInterstitial with the same content URL.
					AdMobUnit.this.manager.trackRequest(AdMobUnit.this.trackMode, AdMobUnit.this.getTrack(), null, String.valueOf(error));
					AdMobUnit.this.manager.showInterstitial(contentUrl);
				}

				@Override
				public void onAdLoaded() {
				}

			});

			this.interstitial.loadAd(adRequest);

		} catch (Throwable e) {
		}
	}

	@Override
	public void parseOptions(JSONObject options) {
		super.parseOptions(options);
		try {
			if (options.has("google_contenturl")) {
				this.contentKeywords = options.getString("google_contenturl");
			} else {
				// Used when google_contenturl is absent from the options.
				this.contentKeywords = "home,read,live";
			}
			if (options.has("google_params")) {
				this.googleParams = options.getString("google_params");
			} else {
				this.googleParams = "";
			}
		} catch (Exception e) {
		}
	}

	public void pause() {
		if (this.banner != null) {
			this.banner.pause();
		}
	}

	public void resume() {
		if (this.banner != null) {
			this.banner.resume();
		}
	}

	public void loadBanner(BannerManager bannerManager, final String contentUrl) {

		this.manager = bannerManager;
		final String page = this.manager.pageFilter;

		try {

			this.banner = new AdView(this.manager.context);
			this.banner.setAdUnitId(this.unit);
			// An explicit size such as 320x50 gives AdSize(320, 50). No size, or one starting with
			// 0x or ending with x0, falls to the placement switch. A value without exactly two
			// parts, such as 320, gets BANNER. A non-numeric side throws, the catch below swallows
			// it and the banner is never loaded.
			if (this.size != null && !this.size.startsWith("0x") && !this.size.endsWith("x0")) {
				String[] sides = this.size.split("x");
				if (sides.length == 2 && !sides[0].equals("0") && !sides[1].equals("0")) {
					this.banner.setAdSize(new AdSize(Integer.valueOf(sides[0]), Integer.valueOf(sides[1])));
				} else {
					this.banner.setAdSize(AdSize.BANNER);
				}
			} else {
				switch(this.manager.placement) {
					case "list_inline":
						if (this.size != null) {
							if (this.size.equals("320x100")) {
								this.banner.setAdSize(AdSize.LARGE_BANNER);
							} else if (this.size.equals("300x250")) {
								this.banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
							} else {
								this.banner.setAdSize(AdSize.BANNER);
							}
						} else {
							this.banner.setAdSize(AdSize.BANNER);
						}
						break;
					case "300x250_inline":
						this.banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
						break;
					case "320x50_inline":
						if (this.size != null && this.size.equals("320x100")) {
							this.banner.setAdSize(AdSize.LARGE_BANNER);
						} else {
							this.banner.setAdSize(AdSize.BANNER);
						}
						break;
					default:
						// Placements not listed get SMART_BANNER.
						this.banner.setAdSize(AdSize.SMART_BANNER);
						break;
				}
			}

			Bundle extras = new Bundle();

			/**
			 * Color View keys
			 *
			 * color_bg=backgroundColor, color_link=themeColor,
			 * color_text=themeColor, color_url=themeColor;
			 * la pagina "photo" usa una palette fissa.
			 */
			String[] colors;
			if (page != null && page.equals("photo")) {
				// The photo page uses a fixed four-color palette, in the order background, link,
				// text, url.
				colors = "000000,ffffff,ffffff,e6e600".split(",");
			} else {
				colors = new String[] { this.backgroundColor, this.themeColor, this.themeColor, this.themeColor };
			}
			if (colors.length > 0) extras.putString("color_bg", colors[0]);
			if (colors.length > 1) extras.putString("color_link", colors[1]);
			if (colors.length > 2) extras.putString("color_text", colors[2]);
			if (colors.length > 3) extras.putString("color_url", colors[3]);

			// googleParams holds pipe-separated key=value pairs: a=1|b=2 adds a and b as extras. A
			// token without = is skipped, and in k=v=w only v is kept.
			if (!this.googleParams.equals("")) {
				StringTokenizer st = new StringTokenizer(this.googleParams, "|");
				while(st.hasMoreTokens()) {
					String[] params = st.nextToken().split("=");
					if (params.length > 1) {
						extras.putString(params[0], params[1]);
					}
				}
			}

			AdRequest.Builder rb = new AdRequest.Builder()
				.addNetworkExtras(new AdMobExtras(extras));

			// The content URL is sent only when it is non-empty and the page appears in
			// contentKeywords.
			if (page != null && contentUrl != null && contentUrl.length() > 0) {
				if (this.contentKeywords.contains(page)) {
					rb.setContentUrl(contentUrl);
				}
			}

			AdRequest ad = rb.build();
			this.banner.setAdListener(new AdListener() {

				public void onAdFailedToLoad(int error) {
					AdMobUnit.this.manager.trackRequest(AdMobUnit.this.trackMode, AdMobUnit.this.getTrack(), page, String.valueOf(error));
					// After the error code is tracked with the page, the manager is asked to try
					// another unit through loadWithFallback.
					AdMobUnit.this.manager.loadWithFallback(contentUrl, true);
				}

				@Override
				public void onAdLoaded() {
					// The manager is told the view has content before the successful request is
					// tracked.
					AdMobUnit.this.manager.notifyBannerShown(AdMobUnit.this.banner);
					AdMobUnit.this.manager.trackRequest(AdMobUnit.this.trackMode, AdMobUnit.this.getTrack(), page, null);
				}

			});

			this.banner.loadAd(ad);

		} catch (Throwable e) {
		}
	}

}
