/*
 * Provides a base activity that sets up the toolbar, a tabbed pager, a navigation drawer, user
 * consent and ad loading for its subclasses. onCreate starts consent handling, either through the
 * User Messaging Platform or through a stored flag plus a privacy dialog, and then initializes the
 * Mobile Ads and Prebid SDKs. setupToolbar binds the toolbar and finds bannerContainer, so banners
 * that arrive before it runs are not shown. Banner and interstitial requests go through
 * BannerManager with this activity as listener, and its callbacks either fill bannerContainer or
 * reset the flags that gate the next request. Title, subtitle, icon and the banner-empty flag
 * survive recreation through the saved instance state.
 */
package app.ads.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import org.prebid.mobile.PrebidMobile;

import ads.banner.AdConfig;
import ads.banner.AdUnit;
import ads.banner.BannerManager;
import ads.banner.PublisherAdProvider;

import d.b.b.c.g.a.tr1;

/**
 * Base activity handling toolbar, pager, consent and ads.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements BannerManager.BannerListener, PrivacyDialogFragment.NoticeDialogListener {
    // Interstitial ad.
    public BannerManager interstitialAd = null;
    // Banner ad (320x50).
    public BannerManager bannerAd = null; // 320x50
    // Free flag.
    public Boolean isFree = false;
    // Container for banner ad.
    public LinearLayout bannerContainer = null;
    // GDPR accepted flag.
    public Boolean gdprAccepted = null;
    // Consent Manager
    public ConsentInformation consentManager = null;
    // Consent form
    public ConsentForm consentForm = null;
    // Current title.
    public String title = "";
    // Current subtitle (optional).
    public String subtitle;
    // Toolbar reference
    public Toolbar toolbar;
    // Drawer layout reference
    public DrawerLayout drawerLayout;
    // Navigation drawer toggle reference
    public ActionBarDrawerToggle drawerToggle;
    // Current drawable icon
    public Drawable icon = null;
    // Premium flag.
    public Boolean premium = null;
    // Pager reference
    public ViewPager pager = null;
    // Index of Pager selected item
    public int selectedIndex = -1;
    // Interstitial ready flag.
    public boolean interstitialReady = true;
    // Banner empty flag.
    public boolean bannerEmpty = false;
    // Timestamp of Interstitial ad
    public long lastInterstitialTime = 0;
    // Timestamp of banner ad
    public long lastBannerTime = 0;

    // Builds the launcher icon scaled to the section logo size.
    public Drawable loadLogoDrawable() {
        // Renders the launcher icon at its intrinsic size into an ARGB bitmap, then scales it to a
        // square that is R.dimen.logo_section pixels on each side, so the aspect ratio is not
        // kept: a 192x144 icon with a 48-pixel section becomes 48x48. Returns null when the
        // resource cannot be loaded.
        int sectionSize = getResources().getDimensionPixelSize(R.dimen.logo_section);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null);
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the canvas, otherwise the drawable draws at whatever bounds it
            // already had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, sectionSize, sectionSize, true));
        }
        return null;
    }

    /**
     * Setups the Activity layout.
     *
     * @param savedInstanceState Extra parameter from OS.
     * @param darkActionBar if true the background of the action bar is dark.
     * @param displayHomeAsUpEnabled if true the home is enabled.
     */
    public void setupToolbar(Bundle savedInstanceState, boolean darkActionBar, boolean displayHomeAsUpEnabled) {
        // bannerContainer is only looked up here, so onBannerLoaded and onNativeAdLoaded place
        // nothing until this method has run.
        bannerContainer = findViewById(R.id.tccbanner_320x50);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Installs the toolbar as the support action bar.
            setSupportActionBar(toolbar);
            // The action bar can be null here, so each use of getSupportActionBar() is guarded.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
            }
            // On recreation the title, subtitle and icon come from the keys that
            // onSaveInstanceState writes. The subtitle is written there only when non-null, so it
            // is restored only in that case.
            if (savedInstanceState != null) {
                this.setToolbarTitle(savedInstanceState.getString("title"));
                String currentSubtitle = savedInstanceState.getString("subtitle");
                if (currentSubtitle != null) {
                    this.subtitle = currentSubtitle;
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setSubtitle(this.subtitle);
                    }
                }
                this.setToolbarIcon(new BitmapDrawable(getResources(), (Bitmap) savedInstanceState.getParcelable("icon")));
            } else {
                // A fresh start gets the default latest-news title and the scaled launcher logo.
                this.setToolbarTitle(getResources().getString(R.string.i18n_latest_news));
                this.setToolbarIcon(this.loadLogoDrawable());
            }
            if (darkActionBar) {
                this.toolbar.setBackgroundColor(Color.BLACK);
                // Alpha uses the 0 to 255 scale, so 64 leaves the black background at about 25%
                // opacity.
                this.toolbar.getBackground().setAlpha(64);
            }
        }
        DrawerLayout layout = findViewById(R.id.drawer_layout);
        if (layout != null) {
            // The drawer is locked closed so it cannot be swiped open. This local reference is not
            // stored in drawerLayout, so onKeyDown and onPrepareOptionsMenu ignore the drawer
            // until that field is assigned.
            layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Setups the pager.
     *
     * @param adapter PagerAdapter for the Activity ViewPager.
     */
    public void setupPager(PagerAdapter adapter) {
        // pager stays null when the layout has no R.id.pager, and setupPagerAt then skips the
        // selection.
        pager = findViewById(R.id.pager);
        if (pager != null) {
            pager.setAdapter(adapter);
            TabLayout tabLayout = findViewById(R.id.tabs);
            // Tabs are made visible and bound to the pager only when adapter.getCount() is above 1;
            // otherwise they keep their layout visibility.
            if (tabLayout != null && adapter.getCount() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(pager);
            }
        }
    }

    /**
     * Setups the pager.
     *
     * @param adapter PagerAdapter for the Activity ViewPager.
     * @param index Item to select.
     */
    public void setupPagerAt(PagerAdapter adapter, int index) {
        // The item is selected after the adapter is set, because the pager needs the adapter's
        // pages to select one.
        this.setupPager(adapter);
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Shows web form.
     *
     * @param currentActivity Activity receiving the form callbacks.
     */
    public static void showWebForm(BaseAdActivity currentActivity) {
        // The consent form loads asynchronously, and both listeners are given the activity.
        FormLoadListener loadListener = new FormLoadListener(currentActivity);
        FormFailListener failListener = new FormFailListener(currentActivity);
        UserMessagingPlatform.loadConsentForm(currentActivity, loadListener, failListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getDecorView installs the window decor if it does not exist yet, and here that happens
        // before super.onCreate.
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        // R.bool.gdpr chooses the consent path. True sends a User Messaging Platform request, and
        // false uses the stored flag and PrivacyDialogFragment.
        boolean gdpr = getResources().getBoolean(R.bool.gdpr);
        if (gdpr) {
            ConsentRequestParameters consentRequest = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentManager = UserMessagingPlatform.getConsentInformation(this);
            ConsentSuccessCallback successCallback = new ConsentSuccessCallback(this);
            ConsentErrorCallback errorCallback = new ConsentErrorCallback(this);
            // The result arrives through the success or error callback.
            consentManager.requestConsentInfoUpdate(this, consentRequest, successCallback, errorCallback);
        } else {
            // gdprAccepted starts null, so the first create reads the stored value. A missing key,
            // or missing preferences, counts as not accepted and shows the dialog.
            if (gdprAccepted == null) {
                // Load previous preference.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                if (prefs != null) {
                    gdprAccepted = prefs.getBoolean("tccPreferenceIsGDPRAccepted", false);
                } else {
                    gdprAccepted = false;
                }
            }
            if (!gdprAccepted) {
                PrivacyDialogFragment dialog = new PrivacyDialogFragment();
                // The dialog reports acceptance through onNoticeAccepted, which stores the flag so
                // that a later onCreate skips the dialog.
                dialog.show(getSupportFragmentManager(), "GDPRDialogFragment");
            }
        }
        // The ads SDKs start right after the consent request is sent, without waiting for its
        // callbacks or for the dialog's answer. The volume 0.1 is on a 0 to 1 scale, and ads are
        // muted as well.
        MobileAds.initialize(this);
        MobileAds.setAppVolume(0.1F);
        MobileAds.setAppMuted(true);
        PrebidMobile.setApplicationContext(getApplicationContext());
        if (savedInstanceState != null) {
            // Restoring the empty-banner flag keeps a banner that failed before recreation from
            // being requested again.
            this.bannerEmpty = savedInstanceState.getBoolean("320x50IsEmpty");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggles
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys each unit in the banner's providers list and then its current provider.
        if (bannerAd != null) {
            if (bannerAd.providers != null) {
                for (AdUnit unit : bannerAd.providers) {
                    unit.destroy();
                }
            }
            if (bannerAd.currentProvider != null) {
                bannerAd.currentProvider.destroy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a drawer set, the menu key is always consumed; back is consumed only when the
        // drawer is open, and otherwise falls through to the
        // default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (drawerLayout != null) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK: {
                if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button finishes the activity, and the item is still passed to super, whose
        // result is returned.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses each provider unit and the current provider, and onResume mirrors this with
        // resume.
        if (bannerAd != null) {
            if (bannerAd.providers != null) {
                for (AdUnit unit : bannerAd.providers) {
                    unit.pause();
                }
            }
            if (bannerAd.currentProvider != null) {
                bannerAd.currentProvider.pause();
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (drawerLayout != null) {
            boolean drawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
            // Clearing the menu hides all of its items while the drawer is open. Returning true
            // keeps the menu displayable.
            if (drawerOpen) {
                // hide options menu
                menu.clear();
            }
        }
        return true;
    }

    public void loadBannerAd(final String providerId, final String providerName) {
        // Timestamps are in seconds. The call returns early when the banner already failed, when
        // isPremium() is false, or when no more than 30 seconds have passed since the last
        // request. With lastBannerTime at 1000, a call at 1030 is skipped and a call at 1031
        // proceeds. lastBannerTime starts at 0, so the first call passes the time check.
        final long currentTime = System.currentTimeMillis() / 1000;
        if (bannerEmpty || !isPremium() || (currentTime - lastBannerTime) <= 30) {
            return;
        }
        // The ad config comes only from a TCCApplication. With any other application, or a null
        // config, nothing is requested and lastBannerTime is not updated, so the next call can
        // retry at once.
        if (getApplication() instanceof TCCApplication) {
            AdConfig adConfig = ((TCCApplication) getApplication()).getAdConfig(this);
            if (adConfig != null) {
                // Each accepted call replaces bannerAd with a new manager, and the lifecycle
                // callbacks act only on the newest one.
                bannerAd = new BannerManager(adConfig, "320x50", providerId);
                bannerAd.listener = this;
                bannerAd.tryShowBanner(providerName);
                lastBannerTime = currentTime;
            }
        }
    }

    public void loadInterstitialAd(final String providerId, final String providerName) {
        // Uses the same 30-second spacing and free-version check as loadBannerAd, but is gated by
        // interstitialReady and lastInterstitialTime instead.
        final long currentTime = System.currentTimeMillis() / 1000;
        if (!interstitialReady || !isPremium() || (currentTime - lastInterstitialTime) <= 30) {
            return;
        }
        if (getApplication() instanceof TCCApplication) {
            AdConfig adConfig = ((TCCApplication) getApplication()).getAdConfig(this);
            if (adConfig != null) {
                // Cleared once a request is made, so a second call cannot start while this one is
                // pending; without a config a later call may still try.
                interstitialReady = false;
                interstitialAd = new BannerManager(adConfig, "interstitial", providerId);
                interstitialAd.listener = this;
                interstitialAd.tryShowBanner(providerName);
                // The clock is read again after tryShowBanner, rather than reusing currentTime.
                lastInterstitialTime = System.currentTimeMillis() / 1000;
            }
        }
    }

    /**
     * Set toolbar icon.
     *
     * @param icon The icon.
     */
    public void setToolbarIcon(Drawable icon) {
        // The icon is kept in the field even when there is no action bar, so onSaveInstanceState
        // can still save it.
        this.icon = icon;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(this.icon);
        }
    }

    /**
     * Checks premium status.
     *
     * @return premium True if it is a 'purchased' version.
     */
    public boolean checkPremium() {
        // premium caches the result of the first check, and null means no check has run yet. After
        // a check, isFree is the negation of tr1.X(this) and premium is the negation of isFree, so
        // the two flags are always opposite.
        if (premium != null) {
            return premium;
        }
        isFree = !tr1.X(this);
        premium = (!isFree);
        return premium;
    }

    /**
     * Gets the free flag, checking the premium status first if needed.
     *
     * @return True if it is the free version.
     */
    public boolean isPremium() {
        // Runs checkPremium when nothing is cached, then returns isFree rather than premium, so
        // true means the free version. loadBannerAd and loadInterstitialAd request ads only when
        // this returns true.
        if (premium == null) {
            checkPremium();
        }
        return isFree;
    }

    /**
     * Sets premium flag.
     *
     * @param premium Premium flag.
     */
    public void setPremiumState(boolean premium) {
        // Sets both cached flags as opposites, so checkPremium returns the new value without
        // calling tr1.X. The value is also persisted under "tccPreferenceIsPremium" through an
        // asynchronous apply.
        this.premium = premium;
        this.isFree = (!premium);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("tccPreferenceIsPremium", premium);
            editor.apply();
        }
    }

    /**
     * Updates premium state in navigation drawer.
     */
    public void updateNavigationPremium() {
        // R.bool.premium only decides whether the label is visible, while its text and style
        // follow checkPremium(). The label is styled only when both it and the menu_premium item
        // exist.
        boolean premium = getResources().getBoolean(R.bool.premium);
        NavigationView navigation = findViewById(R.id.navigation);
        View headerView = navigation.getHeaderView(0);
        TextView tv = headerView.findViewById(R.id.logo_premium);
        MenuItem navigationMenuPremium = navigation.getMenu().findItem(R.id.menu_premium);
        if (premium && tv != null) {
            tv.setVisibility(View.VISIBLE);
        } else if (tv != null) {
            tv.setVisibility(View.GONE);
        }
        if (tv != null && navigationMenuPremium != null) {
            if (checkPremium()) {
                tv.setTextAppearance(this, R.style.TCCAppPremium);
                tv.setText(getResources().getString(R.string.i18n_premium_version_pay));
            } else {
                tv.setTextAppearance(this, R.style.TCCAppFree);
                tv.setText(getResources().getString(R.string.i18n_premium_version_free));
            }
        }
    }

    /**
     * Set toolbar title.
     *
     * @param title The title.
     */
    public void setToolbarTitle(String title) {
        // The title is stored so that onSaveInstanceState can write it even when there is no
        // action bar.
        this.title = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            if (bannerAd.providers != null) {
                for (AdUnit unit : bannerAd.providers) {
                    unit.resume();
                }
            }
            if (bannerAd.currentProvider != null) {
                bannerAd.currentProvider.resume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The title is always saved, and the subtitle and icon only when set. The keys match the
        // ones setupToolbar and onCreate read.
        savedInstanceState.putString("title", title);
        if (subtitle != null) {
            savedInstanceState.putString("subtitle", subtitle);
        }
        if (icon != null) {
            // The icon must be a BitmapDrawable here, and both setupToolbar paths produce one. A
            // null logo from loadLogoDrawable leaves icon null, so nothing is saved.
            savedInstanceState.putParcelable("icon", ((BitmapDrawable)icon).getBitmap());
        }
        savedInstanceState.putBoolean("320x50IsEmpty", bannerEmpty);
    }

    @Override
    public void onBannerLoaded(String specificSize, View bannerView) {
        // Only the 320x50 size goes into the container, and the new view replaces whatever was
        // there before. Other sizes are ignored by this callback.
        if (specificSize.equals("320x50") && bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
        }
    }

    @Override
    public void onBannerFailed(String specificSize) {
        // An interstitial failure sets interstitialReady again, so the next loadInterstitialAd can
        // proceed once its 30-second spacing has passed.
        if (specificSize.equals("interstitial")) {
            this.interstitialReady = true;
        }
        // A banner failure empties the container and sets bannerEmpty. That flag blocks
        // loadBannerAd for this activity and, through the saved state, after recreation too.
        if (specificSize.equals("320x50")) {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            // Empty flag here.
            this.bannerEmpty = true;
        }
    }

    @Override
    public void onNoticeAccepted() {
        // Save preference.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores the acceptance that onCreate reads on the next creation when the stored-flag path
        // is used. The gdprAccepted field itself is not changed here.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("tccPreferenceIsGDPRAccepted", true);
            editor.apply();
        }
    }

    @Override
    public void onNativeAdLoaded(String specificSize, UnifiedNativeAd nativeAd) {
        if (specificSize.equals("320x50") && bannerContainer != null) {
            UnifiedNativeAdView nativeAdView;
            // Builds a native ad view for the banner container and, as in onBannerLoaded, replaces
            // the container's earlier contents with it.
            nativeAdView = PublisherAdProvider.createNativeAdView(
                    specificSize,
                    nativeAd,
                    0,
                    0,
                    bannerContainer);
            bannerContainer.removeAllViews();
            bannerContainer.addView(nativeAdView);
        }
    }
}
