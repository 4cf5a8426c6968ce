/*
 * Loads Google Mobile Ads publisher banners, native ads and interstitials for a BannerManager, and
 * can first fetch Prebid demand through AppNexus. Every outcome goes back to the manager. A loaded
 * banner or native ad reaches its listener after saveLastRequestTime and a success ping, a failed
 * banner calls loadWithFallback, and a failed interstitial calls showInterstitial so the next unit
 * is tried. An interstitial loads in advance and is shown only when startIntent calls
 * showInterstitial, which starts the waiting intent once the ad closes. createNativeAdView is a
 * static helper that lays out a delivered native ad according to its height.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tcc.android.tuttoseried.R;

import org.prebid.mobile.BannerAdUnit;
import org.prebid.mobile.Host;
import org.prebid.mobile.InterstitialAdUnit;
import org.prebid.mobile.OnCompleteListener;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.ResultCode;
import org.prebid.mobile.addendum.AdViewUtils;
import org.prebid.mobile.addendum.PbFindSizeError;

import java.util.List;

import org.json.JSONObject;

public class PublisherAdProvider extends AdUnit {
    /**
     * Set by loadInterstitial and read by showInterstitial, which shows it only once it has
     * loaded.
     */
    public PublisherInterstitialAd interstitialAd;
    public boolean destroyed = false;
    public BannerManager manager;
    /**
     * Prebid settings from the config with at least three fields, or null to load without Prebid.
     */
    public String[] prebidParams = null;

    public PublisherAdProvider(JSONObject conf) {
        super(conf);
        hidden = true;

        try {
            if(conf.has("prebid") && conf.getString("prebid").trim().length() > 0) {
                // The setting is pipe-separated, and split takes a regex, so the '|' has to be
                // escaped. For example, "appnexus|a|b" gives ["appnexus", "a", "b"]. Index 0 picks
                // the mode, index 1 is the account id and index 2 goes to the ad unit constructors.
                String[] fields = conf.getString("prebid").split("[\\|]");
                // A value with fewer than three fields is not kept, so every load goes without the
                // pre-request step instead of failing on a missing index.
                if(fields.length > 2) {
                    prebidParams = fields;
                }
            }
        }
        catch(Exception ignored) { }
    }

    /**
     * Casts AdUnit's clone to this type and rethrows any failure as unchecked.
     */
    @Override
    public AdUnit cloneUnit() {
        try {
            return (PublisherAdProvider) super.cloneUnit();
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Object clone() {
        try {
            return (PublisherAdProvider) super.cloneUnit();
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Binds a native ad into the banner_native_google layout, sized width by height.
     */
    public static UnifiedNativeAdView createNativeAdView(String placement, UnifiedNativeAd nativeAd,
                                                         int width, int height, ViewGroup parentView) {
        // Inflated without attaching, so the caller decides where the view goes.
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.banner_native_google, parentView, false);

        // width and height are in px. When both are 0 the layout's own params are kept; otherwise
        // each side that is not positive becomes MATCH_PARENT. For example, width 0 with height
        // 600 gives MATCH_PARENT by 600.
        if(width != 0 || height != 0) {
            if(width <= 0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if(height <= 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }

        ImageView contentadLogo = adView.findViewById(R.id.contentad_logo);
        TextView contentadHeadline = adView.findViewById(R.id.contentad_headline);
        TextView contentadBody = adView.findViewById(R.id.contentad_body);
        TextView contentadAction = adView.findViewById(R.id.contentad_action);
        MediaView mediaView = adView.findViewById(R.id.contentad_media);

        NativeAd.Image image = nativeAd.getIcon();
        List<NativeAd.Image> images = nativeAd.getImages();

        float density = parentView.getResources().getDisplayMetrics().density;
        // Converts height from pixels to dp. For example, 750 px at density 3.0 is 250 dp.
        // When it was 0 or MATCH_PARENT (-1), this rounds to 0, which hides both the media view
        // and the call-to-action.
        int adHeight = Math.round(height / density);

        // The icon is preferred. Without one, the first image stands in, and it is hidden at 250
        // dp or taller, where the media view shows instead. With neither an icon nor images, the
        // view stays as inflated but is still registered as the icon.
        if(contentadLogo != null) {
            if(image != null) {
                contentadLogo.setImageDrawable(image.getDrawable());
            }
            else {
                if(images.size() > 0) {
                    if(adHeight >= 250) {
                        contentadLogo.setVisibility(View.GONE);
                    }

                    contentadLogo.setImageDrawable(images.get(0).getDrawable());
                }
            }

            adView.setIconView(contentadLogo);
        }

        // The media view is registered only at 250 dp or more. For example, 300 px at density 2.0
        // is 150 dp, which gives no media view but does show the call-to-action.
        if(mediaView != null) {
            if(adHeight >= 250) {
                adView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);
            }
        }

        if(contentadHeadline != null) {
            String headline = nativeAd.getHeadline();
            contentadHeadline.setText(headline);
            adView.setHeadlineView(contentadHeadline);
        }

        if(contentadBody != null) {
            String body = nativeAd.getBody();
            contentadBody.setText(body);
            adView.setBodyView(contentadBody);
        }

        if(contentadAction != null) {
            // Below 100 dp the call-to-action is hidden and not registered.
            if(adHeight < 100) {
                contentadAction.setVisibility(View.GONE);
            }
            else {
                String cta = nativeAd.getCallToAction();
                contentadAction.setText(cta);
                adView.setCallToActionView(contentadAction);
            }
        }

        // Called after all the asset views are registered, so the ad is bound to the views chosen
        // above.
        adView.setNativeAd(nativeAd);

        return adView;
    }
    
    @Override
    public void pause() {}

    @Override
    public void resume() {}

    /**
     * Every load callback checks !destroyed, so results arriving after destroy are dropped.
     */
    @Override
    public void destroy() {
        destroyed = true;
    }

    /**
     * The ad is not shown on load but waits for showInterstitial. A load failure or a thrown
     * exception is tracked with no page and hands over to manager.showInterstitial, which picks
     * the next unit.
     */
    @Override
    public void loadInterstitial(final BannerManager bannerManager, final String contentUrl) {
        manager = bannerManager;
        try {
            interstitialAd = new PublisherInterstitialAd(bannerManager.context);
            interstitialAd.setAdUnitId(unit);

            final PublisherAdRequest request = new PublisherAdRequest.Builder().build();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    manager.trackRequest(trackMode, getTrack(), null, error.getMessage());
                    manager.showInterstitial(contentUrl);
                }
            });

            // The PrebidMobile settings are static, so each load sets the host, the 2 s timeout
            // and the account again before fetching. The ad is requested whatever result code the
            // fetch ends with.
            if(prebidParams != null && prebidParams[0].equals("appnexus")) {
                PrebidMobile.setPrebidServerHost(Host.APPNEXUS);
                PrebidMobile.setTimeoutMillis(2000);
                PrebidMobile.setPrebidServerAccountId(prebidParams[1]);

                InterstitialAdUnit adUnit = new InterstitialAdUnit(prebidParams[2], 50, 70);
                adUnit.fetchDemand(request, new OnCompleteListener() {
                    @Override
                    public void onComplete(ResultCode resultCode) {
                        interstitialAd.loadAd(request);
                    }
                });
            }
            else {
                interstitialAd.loadAd(request);
            }
        }
        catch(Throwable thrown) {
            // As for a failed load: tracked, then the manager picks the next provider.
            manager.trackRequest(trackMode, getTrack(), null, String.valueOf(thrown));
            manager.showInterstitial(contentUrl);
        }
    }

    @Override
    public void loadBanner(final BannerManager bannerManager, final String contentUrl) {
        manager = bannerManager;

        final String pageFilter = manager.pageFilter;
        try {
            AdSize[] adSizes;
            // A unit sized 320x100 or 0x100 asks for the placement's size plus a standard banner.
            // For example, placement 320x50_inline gives LARGE_BANNER and BANNER.
            if(size.equals("320x100") || size.equals("0x100")) {
                adSizes = new AdSize[] {adSizeFor(manager.placement), AdSize.BANNER};
            }
            else {
                // The 320x50 placement asks for an anchored adaptive banner as wide as the screen
                // in dp, with BANNER as the alternative. This branch needs an Activity context;
                // any other context makes the cast throw, and the catch below falls back. For
                // example, 1080 px at density 2.75 gives an adWidth of 392.
                if(this.manager.placement.equals("320x50")) {
                    adSizes = new AdSize[2];

                    Activity activity = (Activity) bannerManager.context;
                    WindowManager window = activity.getWindowManager();
                    Display display = window.getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
                    adSizes[0] = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(bannerManager.context, adWidth);
                    adSizes[1] = AdSize.BANNER;
                }
                else {
                    adSizes = new AdSize[] {adSizeFor(manager.placement)};
                }
            }

            AdLoader.Builder builder = new AdLoader.Builder(bannerManager.context, unit)
                    .forPublisherAdView(new OnPublisherAdViewLoadedListener() {
                        @Override
                        public void onPublisherAdViewLoaded(PublisherAdView adView) {
                            if(!destroyed) {
                                // Looks up the Prebid creative's size in the ad view; the listener ignores it.
                                AdViewUtils.findPrebidCreativeSize(adView, new AdViewUtils.PbFindSizeListener() {
                                    @Override
                                    public void success(int width, int height) {}

                                    @Override
                                    public void failure(PbFindSizeError error) {}
                                });

                                // Stores the shown time that isRefreshAllowed checks, then hands
                                // the view over and pings success, as notifyBannerShown does plus
                                // the ping.
                                manager.saveLastRequestTime();

                                if(manager.listener != null) {
                                    manager.listener.onBannerLoaded(manager.placement, adView);
                                }
                                
                                manager.trackRequest(trackMode, getTrack(), pageFilter, null);
                            }
                        }
                    }, adSizes)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            if(!destroyed) {
                                // The next unit's load starts before this failure is pinged.
                                manager.loadWithFallback(contentUrl, true);
                                manager.trackRequest(trackMode, getTrack(), pageFilter, error.getMessage());
                            }
                        }
                    });

            // Native ads are accepted only outside the 320x50 placement, which takes banner views
            // only; their AdChoices mark sits at the bottom left.
            if(!manager.placement.equals("320x50")) {
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        if(!destroyed) {
                            manager.saveLastRequestTime();

                            if(manager.listener != null) {
                                manager.listener.onNativeAdLoaded(manager.placement, nativeAd);
                            }
                            
                            manager.trackRequest(trackMode, getTrack(), pageFilter, null);
                        }
                    }
                });

                NativeAdOptions options = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT).build();
                builder.withNativeAdOptions(options);
            }

            final AdLoader loader = builder.build();

            PublisherAdRequest.Builder reqBuilder = new PublisherAdRequest.Builder();
            // The content URL is set only when it is non-empty.
            if(contentUrl != null && contentUrl.length() > 0) {
                reqBuilder.setContentUrl(contentUrl);
            }

            final PublisherAdRequest request = reqBuilder.build();

            // Prebid is asked for demand matching the unit size: 300x250 for 0x250 and 300x250,
            // 320x50 for 0x50 and 320x50, and 320x50 plus 320x100 for the 100-high sizes. Any
            // other size loads directly. Each path loads once the fetch completes, whatever its
            // result.
            if(prebidParams != null && prebidParams[0].equals("appnexus")) {
                PrebidMobile.setPrebidServerHost(Host.APPNEXUS);
                PrebidMobile.setTimeoutMillis(2000);
                PrebidMobile.setPrebidServerAccountId(prebidParams[1]);

                if(size.equals("0x250") || size.equals("300x250")) {
                    BannerAdUnit banner = new BannerAdUnit(prebidParams[2], 300, 250);
                    banner.fetchDemand(request, new OnCompleteListener() {
                        @Override
                        public void onComplete(ResultCode resultCode) {
                            loader.loadAd(request);
                        }
                    });
                }
                else if(size.equals("0x50") || size.equals("320x50")) {
                    BannerAdUnit banner = new BannerAdUnit(prebidParams[2], 320, 50);
                    banner.fetchDemand(request, new OnCompleteListener() {
                        @Override
                        public void onComplete(ResultCode resultCode) {
                            loader.loadAd(request);
                        }
                    });
                }
                else if(size.equals("0x100") || size.equals("320x100")) {
                    final BannerAdUnit banner = new BannerAdUnit(prebidParams[2], 320, 50);
                    banner.addAdditionalSize(320, 100);

                    banner.fetchDemand(request, new OnCompleteListener() {
                        @Override
                        public void onComplete(ResultCode resultCode) {
                            loader.loadAd(request);
                        }
                    });
                }
                else {
                    loader.loadAd(request);
                }
            }
            else {
                loader.loadAd(request);
            }
        }
        catch(Throwable ex) {
            // Errors here are logged, then the manager tries the next provider or its fallback.
            Log.e("AdBanner", "Error showBanner", ex);
            manager.loadWithFallback(contentUrl, true);
        }
    }

    /**
     * Maps a placement to an AdSize, using this.size (the field, which the local variable shadows)
     * for the inline placements. list_inline with size 300x250 gives MEDIUM_RECTANGLE but with
     * 0x100 gives BANNER, because only 320x50_inline treats 0x100 like 320x100. Unlisted
     * placements get BANNER.
     */
    public final AdSize adSizeFor(String placement) {
        AdSize size;
        switch (placement) {
            case "300x250_inline":
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            case "320x50_inline": {
                if(this.size != null && this.size.equals("320x100")) {
                    size = AdSize.LARGE_BANNER;
                }
                else {
                    if(this.size != null && this.size.equals("0x100")) {
                        size = AdSize.LARGE_BANNER;
                    }
                    else {
                        size = AdSize.BANNER;
                    }
                }
                break;
            }
            case "list_inline": {
                if(this.size != null && this.size.equals("320x100")) {
                    size = AdSize.LARGE_BANNER;
                }
                else {
                    if(this.size != null && this.size.equals("300x250")) {
                        size = AdSize.MEDIUM_RECTANGLE;
                    }
                    else {
                        size = AdSize.BANNER;
                    }
                }
                break;
            }

            case "320x50":
                size = AdSize.SMART_BANNER;
                break;

            default:
                size = AdSize.BANNER;
                break;
        }

        return size;
    }

    /**
     * Shows only an ad that has loaded. This listener replaces the one from loadInterstitial, so
     * the intent starts when the ad closes, and opening the ad stores the request time and pings
     * success. Returning false lets startIntent launch the intent at once.
     */
    @Override
    public boolean showInterstitial(Intent intent) {
        if(interstitialAd != null && interstitialAd.isLoaded() && manager != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    manager.context.startActivity(intent);
                }

                @Override
                public void onAdOpened() {
                    manager.saveLastRequestTime();
                    manager.trackRequest(trackMode, getTrack(), null, null);
                }
            });

            interstitialAd.show();

            return true;
        }

        return false;
    }
}
