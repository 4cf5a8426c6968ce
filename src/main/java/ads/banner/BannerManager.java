/*
 * Chooses which ad unit fills one placement, starts its load, and retries with the next unit until
 * one succeeds or none are left. The constructor copies the zone's units, and pickProvider rolls
 * each remaining unit against its coverage, removes the winner and returns a clone. Each retry
 * through loadWithFallback or showInterstitial therefore sees fewer candidates, and the chain ends
 * with the zone's fallback unit or a failure callback. Refresh throttling keeps the last shown
 * time per placement in default shared preferences: isRefreshAllowed reads it and
 * saveLastRequestTime writes it. Units report back through notifyBannerShown, trackRequest,
 * loadWithFallback and startIntent.
 */
package ads.banner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tcc.android.tuttoseried.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BannerManager {
    /**
     * Working list of the zone's units. pickProvider removes each unit it selects, so the list
     * shrinks over one load chain and nothing here refills it.
     */
    public List<AdUnit> providers = new ArrayList<>();
    public AdUnit currentProvider;
    /**
     * Used at most once, because loadWithFallback nulls it after cloning it, which ends the retry
     * chain.
     */
    public AdUnit fallbackProvider;
    public Context context;
    public String serial;
    public String placement;
    /**
     * Holds the last interval passed to isRefreshAllowed. saveLastRequestTime writes nothing while
     * it is 0, so a time is stored only after a throttled check has run.
     */
    public int refreshSeconds = 0;
    public String pageFilter;
    public AdUnit shownProvider;
    public BannerListener listener;
    public AdZone slot;
    /**
     * True after prepare, so the next loadWithFallback uses the unit that prepare chose instead of
     * picking again.
     */
    public boolean requested = false;

    public BannerManager(AdConfig inAppConfig, String placement, String filterPage) {
        context = inAppConfig.context;
        this.placement = placement;
        pageFilter = filterPage;

        this.serial = inAppConfig.serial;

        // With no zone for the placement, slot stays null and the list stays empty, so
        // tryShowBanner and prepare return false.
        slot = inAppConfig.getZone(this.placement);
        if(slot != null) {
            fallbackProvider = slot.fallback;
            // Copied, so removals in pickProvider leave the zone's own list untouched.
            providers = new ArrayList<>(slot.units);
        }
    }

    public void notifyBannerShown(View view) {
        saveLastRequestTime();

        if(listener != null) {
            listener.onBannerLoaded(placement, view);
        }
    }

    /**
     * Returns true when the placement may show a new ad. A delta of 0 turns throttling off;
     * otherwise the stored time must be more than delta seconds old. For example, with delta 60
     * and a time stored 45 s ago, deltaTime is 45000, which is at most 60000, so the answer is
     * false.
     */
    public final boolean isRefreshAllowed(int delta) {
        refreshSeconds = delta;

        if(refreshSeconds == 0) {
            return true;
        }
        else {
            if(placement == null || placement.trim().length() == 0) {
                return false;
            }
            else {
                // The key suffix is the placement with its first letter upper-cased, so
                // "interstitial" gives "Interstitial". saveLastRequestTime builds the same key.
                String placementRid = placement.substring(0, 1).toUpperCase() + placement.substring(1);
                long currentTime = new Date().getTime();
                SharedPreferences userDetails = PreferenceManager.getDefaultSharedPreferences(context);
                long lastRequest = userDetails.getLong("tccPreferenceBannerLastRequest" + placementRid, 0);

                // With no stored time, a banner is allowed at once because deltaTime is the whole
                // epoch time. An interstitial records now instead, so its first showing waits a
                // full interval.
                if(lastRequest == 0) {
                    if(placement.equals("interstitial")) {
                        saveLastRequestTime();
                        lastRequest = currentTime;
                    }
                }

                long deltaTime = currentTime - lastRequest;

                if(deltaTime <= (refreshSeconds * 1000)) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
    }

    /**
     * Returns true when a load was started, not when an ad was shown; the outcome reaches the
     * listener later.
     */
    public boolean tryShowBanner(String contentUrl) {
        if(slot != null) {
            if(isRefreshAllowed(slot.refresh)) {
                if(placement.equals("interstitial")) {
                    return showInterstitial(contentUrl);
                }

                // The show_banner_320_50 boolean resource can switch off the 320x50 placement; the
                // interstitial branch above never checks it.
                if(placement.equals("320x50")) {
                    if(!context.getResources().getBoolean(R.bool.show_banner_320_50)) {
                        return false;
                    }
                }

                return loadWithFallback(contentUrl, false);
            }
        }

        return false;
    }

    public boolean prepare() {
        if(slot != null && isRefreshAllowed(slot.refresh)) {
            currentProvider = pickProvider();
        }
        else {
            currentProvider = null;
        }

        requested = true;

        return (currentProvider != null);
    }

    /**
     * Walks the units in list order and gives each unit that the page filter admits one random
     * roll; the first roll below its coverage wins. nextInt(99) yields 0 to 98, so coverage 30
     * wins on 30 of 99 rolls and coverage 99 or more always wins. Returns null when no unit wins.
     */
    public final AdUnit pickProvider() {
        AdUnit selectedProvider = null;
        Random rand = new Random();
        for(int i = 0;providers.size() > i && selectedProvider == null; i += 1) {
            AdUnit unit = providers.get(i);

            // A unit lists either the pages it may run on or the pages it is excluded from
            boolean allowed = true;
            // includedPages wins when both lists are set. A null pageFilter skips filtering.
            if(pageFilter != null && (unit.includedPages != null || unit.excludedPages != null)) {
                allowed = unit.includedPages != null
                        ? unit.includedPages.contains(pageFilter)
                        : !unit.excludedPages.contains(pageFilter);
            }

            if(allowed) {
                int coverage = unit.coverage;
                // The map is keyed by HOUR_OF_DAY (0 to 23) and overrides the base coverage only
                // for the hours it lists.
                if(unit.coverageMap != null) {
                    Calendar now = Calendar.getInstance();
                    int hour = now.get(Calendar.HOUR_OF_DAY);

                    if(unit.coverageMap.containsKey(hour)) {
                        coverage = unit.coverageMap.get(hour);
                    }
                }

                int randomChance = rand.nextInt(99);

                if(randomChance < coverage) {
                    selectedProvider = unit;
                }
            }
        }

        if(selectedProvider != null) {
            // Removed before cloning, so later calls in the same chain skip it; the caller gets
            // the clone, not the listed object.
            providers.remove(selectedProvider);
            selectedProvider = selectedProvider.cloneUnit();
        }

        return selectedProvider;
    }

    /**
     * A failed interstitial load calls back here, so picking continues through the remaining
     * units. It stops when one loads, or when pickProvider returns null and the listener gets
     * onBannerFailed.
     */
    public boolean showInterstitial(String contentUrl) {
        AdUnit providerToUse = pickProvider();
        if(providerToUse != null) {
            // startIntent shows this provider's interstitial, or the next one's if its load hands
            // over to it.
            shownProvider = providerToUse;
            providerToUse.loadInterstitial(this, contentUrl);

            return true;
        }
        else {
            if(listener != null) {
                listener.onBannerFailed(placement);
            }

            return false;
        }
    }

    /**
     * trackMode is a bit mask: bit 1 pings successes (error null) and bit 2 pings failures. Mode 2
     * skips a success but pings an error, mode 3 pings both, and mode 0 or a null url pings
     * nothing. Each ping runs on its own new thread.
     */
    public void trackRequest(int trackMode, String url, String page, String error) {
        if((url != null) && trackMode != 0) {
           if (error == null && (trackMode & 1) != 1) {
                return;
           }

           if (error != null && (trackMode & 2) != 2) {
                return;
           }

           StatsPinger pinger = new StatsPinger(this, page, url, error);
           new Thread(pinger).start();
        }
    }

    /**
     * Stores now under the key that isRefreshAllowed reads. Nothing is stored when the placement
     * is blank or refreshSeconds is not positive.
     */
    public void saveLastRequestTime() {
        if(placement != null && placement.trim().length() > 0
                && refreshSeconds > 0  ) {
            String placementRid = placement.substring(0, 1).toUpperCase() + placement.substring(1);
            long currentTime = new Date().getTime();
            SharedPreferences userDetails = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = userDetails.edit();
            edit.putLong("tccPreferenceBannerLastRequest" + placementRid, currentTime);
            edit.apply();
        }
    }

    /**
     * Lets the chosen unit show its interstitial before the activity starts, or starts the
     * activity at once when no unit can. An exception from the unit counts as not shown.
     */
    public void startIntent(Intent intent) {
        boolean showed = false;

        if(shownProvider != null) {
            try {
                showed = shownProvider.showInterstitial(intent);
            }
            catch(Exception ignored) { }
        }

        if(!showed) {
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * skipFail is true when a unit reports its own failure, and only then may the zone's fallback
     * unit be used. The first call after prepare uses the prepared unit; later calls pick from the
     * shrinking list.
     */
    public boolean loadWithFallback(String contentUrl, boolean skipFail) {
        if(!requested) {
            currentProvider = pickProvider();
        }

        // Cleared so that a retry after a failed load picks a new unit instead of reusing the one
        // that failed.
        requested = false;

        if(currentProvider != null) {
            currentProvider.loadBanner(this, contentUrl);

            return true;
        }
        else {
            if(skipFail && fallbackProvider != null) {
                currentProvider = fallbackProvider.cloneUnit();
                // Nulled so the fallback is tried only once; if it also fails, the chain ends with
                // onBannerFailed.
                fallbackProvider = null;
                currentProvider.loadBanner(this, contentUrl);

                return true;
            }
            else {
                if(listener != null) {
                    listener.onBannerFailed(placement);
                }

                return false;
            }
        }
    }

    /**
     * Callbacks for whoever owns the placement: a banner view is ready, a native ad is ready, or
     * no unit is left to try.
     */
    public interface BannerListener {
        void onBannerLoaded(String placement, View view);
        void onNativeAdLoaded(String placement, UnifiedNativeAd nativeAd);
        void onBannerFailed(String placement);
    }
}
