package app.video.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.video.VideoPlayerWithAdPlayback;

import ads.banner.AdConfig;
import ads.banner.AdMobUnit;
import ads.banner.AdUnit;
import ads.banner.BannerManager;

/** Main API for issuing ad tag URLs and responding to ad events. */
public class AdsController {
    /**
     * Ads are requested only when this is an Activity; any other context goes straight to the
     * content.
     */
    public Context context;
    public VideoPlayerWithAdPlayback player;
    public boolean prerollEnabled = true;
    public View contentView;
    public AdsLoader adsLoader;
    public AdsManager adsManager;
    public AdDisplayContainer adDisplayContainer;
    public String descriptionUrl;
    public String page;
    public boolean adPaused;
    public BannerManager vastLoader;
    public ImaSdkFactory sdkFactory;

    // Receiver of log messages.
    public interface LogListener {
    }

    /**
     * logMessage casts this to AdLogView, so it must be that class or null.
     */
    public LogListener logListener;

    @SuppressWarnings("FieldCanBeLocal")
    private final AdsLoader.AdsLoadedListener adsLoadedListener = new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Any previous manager was destroyed in requestAds before this request was sent.
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    // Any ad error falls back to the content.
                    resumeContent();
                }
            });
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    logMessage("Event: " + adEvent.getType());
                    switch (adEvent.getType()) {
                        case ALL_ADS_COMPLETED:
                            // The null check makes a repeated event after destruction do nothing.
                            if (adsManager != null) {
                                adsManager.destroy();
                                adsManager = null;
                            }
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            pauseContent();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            resumeContent();
                            break;
                        case RESUMED:
                            adPaused = false;
                            break;
                        case PAUSED:
                            adPaused = true;
                            break;
                        case LOADED:
                            logMessage("Event: ******* ");
                            // vastLoader is always set here, because a request, and so a manager,
                            // only exists after requestAds ran with preroll enabled.
                            vastLoader.saveLastRequestTime();
                            adsManager.start();
                            break;
                        default:
                            break;
                    }
                }
            });
            // Start is deferred until the LOADED event.
            adsManager.init();
        }
    };

    /**
     * Initializes the controller and creates the IMA SDK ads loader.
     *
     * @param context a reference to an application context
     */
    public AdsController(Context context, VideoPlayerWithAdPlayback player, View contentView, LogListener listener) {
        this.context = context;
        this.player = player;
        this.contentView = contentView;
        this.adPaused = false;
        this.logListener = listener;

        // Settings for the SDK.
        ImaSdkSettings imaSdkSettings = new ImaSdkSettings();

        // Create an AdsLoader.
        sdkFactory = ImaSdkFactory.getInstance();
        // There is one loader per controller, and it is reused for every request.
        adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings);

        // Add listeners for when ads are loaded and for errors.
        adsLoader.addAdsLoadedListener(adsLoadedListener);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                // Reissues the last request using the values stored at the top of requestAds.
                requestAds(descriptionUrl, page, prerollEnabled);
            }
        });

        // The content complete listener lets us know when a video is done.
        this.player.setOnContentCompleteListener(new VideoPlayerWithAdPlayback.ContentCompleteListener() {
            @Override
            public void onContentComplete() {
                adsLoader.contentComplete();
            }
        });
    }

    /**
     * Request ads using the preroll tag of the ad configuration.
     *
     * @param descriptionUrl Url of the page showing the video, put in the ad tag.
     * @param page Page name that picks the preroll units.
     * @param prerollEnabled Use preroll
     */
    public void requestAds(String descriptionUrl, String page, boolean prerollEnabled) {
        // Stored first so the loader's error handler can repeat this exact call.
        this.descriptionUrl = descriptionUrl;
        this.page = page;
        this.prerollEnabled = prerollEnabled;
        if ((context instanceof Activity) && prerollEnabled) {
            Activity activity = (Activity) context;
            TCCApplication application = (TCCApplication) activity.getApplication();
            AdConfig config = application.getAdConfig(activity);
            // Created once with the first page; later calls reuse it, even for other videos.
            if (vastLoader == null) {
                vastLoader = new BannerManager(config, "preroll", page);
            }
            String tag = "";
            // If prepare fails, the tag stays empty and the content resumes.
            if (vastLoader.prepare()) {
                AdUnit unit = vastLoader.currentProvider;
                if (unit instanceof AdMobUnit) {
                    if (descriptionUrl != null && descriptionUrl.trim().length() > 0) {
                        // The description URL replaces %%URL%%, e.g. "u=%%URL%%" with "p.html" gives
                        // "u=p.html". A blank URL leaves the tag empty, so no ad is requested.
                        tag = unit.unit.replace("%%URL%%", descriptionUrl);
                    }
                } else {
                    // Other unit types use their tag unchanged.
                    tag = unit.unit;
                }
            }
            if (tag != null && tag.trim().length() > 0) {
                if (tag.equals("")) {
                    // No tag specified, don't request any ads and resume the content instead.
                    logMessage("No VAST ad tag URL specified");
                    resumeContent();
                } else {
                    // Using setAdTagUrl executes a request for ads.
                    if (adsManager != null) {
                        // Destroyed but not cleared; the field is replaced when the new manager
                        // loads.
                        adsManager.destroy();
                    }
                    this.adsLoader.contentComplete();
                    // Each request gets a fresh container wired to this player's ad player and UI
                    // container.
                    AdDisplayContainer container = sdkFactory.createAdDisplayContainer();
                    container.setPlayer(this.player.getVideoAdPlayer());
                    container.setAdContainer(this.player.getAdUiContainer());
                    this.adDisplayContainer = container;
                    AdsRequest request = sdkFactory.createAdsRequest();
                    request.setAdTagUrl(tag);
                    request.setAdDisplayContainer(this.adDisplayContainer);
                    // Lets the SDK follow the content position; ContentProgressAdapter reports
                    // not-ready while an ad shows.
                    request.setContentProgressProvider(this.player.getContentProgressProvider());
                    this.adsLoader.requestAds(request);
                }
            } else {
                resumeContent();
            }
        } else {
            resumeContent();
        }
    }

    /**
     * Resumes the player and its content video when ad playback has completed.
     */
    public final void resumeContent() {
        String url = player.contentVideoUrl;
        // Without a content URL nothing restarts, but adPaused and the touch listener are still
        // cleared.
        if (url != null && !url.isEmpty()) {
            player.adDisplayed = false;
            player.videoPlayer.setVideoPath(player.contentVideoUrl);
            player.videoPlayer.prepare();
            // Seeks back to the position saved by pauseContent before playing.
            player.videoPlayer.seekTo(player.savedVideoPosition);
            player.videoPlayer.play();
        } else {
            Log.w("ImaExample", "No content URL specified.");
        }
        adPaused = false;
        contentView.setOnTouchListener(null);
    }

    /**
     * Pauses the player and its video content when an ad is started so that the ad can be played.
     */
    private void pauseContent() {
        player.videoPlayer.suspend();
        // Read between suspend and stopPlayback so that resumeContent can seek back to it.
        player.savedVideoPosition = player.videoPlayer.getCurrentPosition();
        player.videoPlayer.stopPlayback();
        adPaused = true;
        // While the ad runs, taps go to AdTouchListener until resumeContent removes it.
        contentView.setOnTouchListener(new AdTouchListener(this));
    }

    /** Sends a message to the log listener. */
    public final void logMessage(String message) {
        // Does nothing when no listener is set.
        if (logListener != null) {
            String line = message + "\n";
            AdLogView adLogView = (AdLogView) logListener;
            Log.i("ImaExample", line);
            TextView logView = adLogView.logView;
            if (logView != null) {
                logView.append(line);
            }
            // Scroll to the last entry in the log.
            ScrollView scrollView = adLogView.scrollView;
            if (scrollView != null) {
                scrollView.post(new ScrollToBottom(adLogView));
            }
        }
    }
}
