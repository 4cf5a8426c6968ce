/*
 * Serves banners and interstitials for one network entry through Google's publisher ad classes,
 * following the same lifecycle as AdMobUnit. parseOptions adds content-URL keywords to the AdUnit
 * fields during construction. loadBanner sizes the view from the manager's placement through
 * getAdSize and sends fixed dfp extras plus the page name. On a failed load it hands over to the
 * manager's loadWithFallback. loadInterstitial must run first; showInterstitial shows only a
 * loaded ad and starts the intent once it is closed.
 */
package ads.banner;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import org.json.JSONObject;

public class DfpUnit extends AdUnit {

	public PublisherAdView banner;
	public BannerManager manager;
	public PublisherInterstitialAd interstitial;
	/**
	 * No initializer, so the value parseOptions sets during the super constructor is kept.
	 */
	public String contentKeywords;

	public DfpUnit(JSONObject options) {
		super(options);
	}

	public void destroy() {
		if (this.banner != null) {
			this.banner.destroy();
		}
	}

	public AdUnit cloneUnit() {
		// A shallow copy through AdUnit.cloneUnit: the copy shares banner, interstitial and
		// manager until it loads its own.
		try {
			return (DfpUnit) super.cloneUnit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Object clone() {
		try {
			return (DfpUnit) super.cloneUnit();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void loadInterstitial(BannerManager bannerManager, final String contentUrl) {

		this.manager = bannerManager;
		final String page = this.manager.pageFilter;

		try {

			this.interstitial = new PublisherInterstitialAd(bannerManager.context);
			this.interstitial.setAdUnitId(this.unit);
			Bundle extra = new Bundle();
			// A fixed value sent with every interstitial request; banners send a shorter fixed
			// value under the same key.
			extra.putString("dfp", "lumata1,admob1,mtk2,tccnofc");

			PublisherAdRequest.Builder builderRequest = new PublisherAdRequest.Builder();
			// Substring test on the keyword string, so the page must appear somewhere inside
			// contentKeywords.
			if (page != null && contentUrl != null && this.contentKeywords.contains(page)) {
				builderRequest.setContentUrl(contentUrl);
			}

			PublisherAdRequest adRequest = builderRequest
				.addNetworkExtras(new AdMobExtras(extra))
				.build();

			this.interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int error) {
					DfpUnit.this.manager.trackRequest(DfpUnit.this.trackMode, DfpUnit.this.getTrack(), null, String.valueOf(error));
					// A failed load tracks the error code with no page and returns control to the
					// manager's showInterstitial.
					DfpUnit.this.manager.showInterstitial(contentUrl);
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
				// Used when google_contenturl is absent; since matching is by substring, page home
				// or read still matches despite the space.
				this.contentKeywords = "home, read";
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

	@Override
	public boolean showInterstitial(final Intent i) {

		if (this.interstitial != null && this.interstitial.isLoaded() && this.manager != null) {
			this.interstitial.setAdListener(new AdListener() {

				public void onAdClosed() {
					DfpUnit.this.manager.context.startActivity(i);
				}

				public void onAdOpened() {
					// Saving the request time and tracking happen when the ad opens, not when show
					// is called.
					DfpUnit.this.manager.saveLastRequestTime();
					DfpUnit.this.manager.trackRequest(DfpUnit.this.trackMode, DfpUnit.this.getTrack(), null, null);
				}

			});

			this.interstitial.show();
			return true;
		}

		return false;
	}

	public void loadBanner(BannerManager bannerManager, final String contentUrl) {

		this.manager = bannerManager;
		final String page = this.manager.pageFilter;

		try {

			this.banner = new PublisherAdView(this.manager.context);
			this.banner.setAdUnitId(this.unit);
			// The configured size matters only for the list_inline and 320x50_inline placements;
			// see getAdSize.
			this.banner.setAdSizes(this.getAdSize(this.manager.placement));

			Bundle extra = new Bundle();
			extra.putString("dfp", "lumata1,admob1");
			if (page != null) {
				// The page name goes with the banner request as the pagina extra when the manager
				// has one.
				extra.putString("pagina",page);
			}

			PublisherAdRequest.Builder builderRequest = new PublisherAdRequest.Builder()
				.addNetworkExtras(new AdMobExtras(extra));

			if (page != null && contentUrl != null && contentUrl.length() > 0) {
				if (this.contentKeywords.contains(page)) {
					builderRequest.setContentUrl(contentUrl);
				}
			}

			PublisherAdRequest adRequest = builderRequest.build();

			this.banner.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int error) {
					DfpUnit.this.manager.trackRequest(DfpUnit.this.trackMode, DfpUnit.this.getTrack(), page, String.valueOf(error));
					// After tracking the error with the page, the manager is asked to try another
					// unit.
					DfpUnit.this.manager.loadWithFallback(contentUrl, true);
				}

				@Override
				public void onAdLoaded() {
					DfpUnit.this.manager.notifyBannerShown(DfpUnit.this.banner);
					DfpUnit.this.manager.trackRequest(DfpUnit.this.trackMode, DfpUnit.this.getTrack(), page, null);
				}

			});

			this.banner.loadAd(adRequest);

		} catch (Throwable e) {
		}
	}

	/**
	 * Unlike AdMobUnit, an unlisted placement keeps BANNER. In 320x50_inline both 320x100 and
	 * 0x100 give LARGE_BANNER, and any other size there gives BANNER.
	 */
	public final AdSize getAdSize(String placement) {

		AdSize ris = AdSize.BANNER;
		switch (placement) {
			case "list_inline":
				if (this.size != null) {
					if (this.size.equals("320x100")) {
						ris = AdSize.LARGE_BANNER;
					} else if (this.size.equals("300x250")) {
						ris = AdSize.MEDIUM_RECTANGLE;
					} else {
						ris = AdSize.BANNER;
					}
				} else {
					ris = AdSize.BANNER;
				}
				break;
			case "300x250_inline":
				ris = AdSize.MEDIUM_RECTANGLE;
				break;
			case "320x50_inline":
				if (this.size != null && this.size.equals("320x100")) {
					ris = AdSize.LARGE_BANNER;
				}
				else if (this.size != null && this.size.equals("0x100")){
					ris = AdSize.LARGE_BANNER;
				} else {
					ris = AdSize.BANNER;
				}
				break;
			default:
				break;
		}
		return ris;
	}

}
