/*
 * A list row that owns a BannerManager for one placement and acts as its listener: the row decides
 * when to request, and the callbacks store the resulting view and ask the adapter to rebind this
 * row.
 */
package app.common.ui.list.banner.item;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import ads.banner.AdConfig;
import ads.banner.BannerManager;
import ads.banner.PublisherAdProvider;
import app.ads.base.BaseItemAdapter;
import app.match.row.Item;

/**
 * Inline ad row of a list: requests the ad of its placement and, once loaded, has its row rebound
 * so that tr1.bindAdRow puts the ad view into the holder.
 */
public class AdItem extends Item implements BannerManager.BannerListener {
    public BannerManager manager;
    public BaseItemAdapter adapter;
    /** The placement (zone code), e.g. "320x50_inline". */
    public String size;
    public String url;
    public boolean inline;
    /** True when the config has a zone for the placement, so the row may be placed. */
    public boolean ready;
    /** Set when the ad may be requested (the row is visible). */
    public boolean shouldLoad;
    /** Set by lists that have no page out of view: the row loads once inserted. */
    public boolean inserted;
    public boolean loading;
    /** The loaded ad view, null until an ad arrives. */
    public View adView;

    public AdItem(AdConfig config, String size, String page, String url, boolean inline, BaseItemAdapter adapter) {
        this.size = size;
        this.url = url;
        this.inline = inline;
        this.adapter = adapter;
        // Without a config no manager exists, so ready stays false and loadAd does nothing.
        if (config != null) {
            manager = new BannerManager(config, size, page);
            manager.listener = this;
            ready = manager.slot != null;
        }
    }

    /**
     * Row index of the ad in a list of count rows: the zone's position, or the end of the list
     * when the zone gives none; never past the end.
     */
    public int positionFor(int count) {
        // Any failure, such as a null manager, slot or position, or text that is not a number,
        // leaves the end of the list; for count 10, " 3" gives 3, "15" gives 10 and "x" gives 10.
        int position = count;
        try {
            position = Integer.parseInt(manager.slot.position.trim());
        } catch (Exception ignored) { }
        return Math.min(position, count);
    }

    /** Requests the ad once, when it should load or was inserted. */
    public void loadAd() {
        if ((shouldLoad || inserted) && manager != null && !loading) {
            // Set before the request and never cleared, so one AdItem asks for one ad at most.
            loading = true;
            manager.tryShowBanner(url);
        }
    }

    @Override
    public void onBannerLoaded(String placement, View view) {
        adView = view;
        // The row may have moved or left the list since the request; -1 means it is no longer
        // listed, and then only adView is kept.
        int index = adapter.items.indexOf(this);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onNativeAdLoaded(String placement, UnifiedNativeAd nativeAd) {
        // A native ad is turned into a view inside a new FrameLayout on the manager's context and
        // then handled like a banner.
        onBannerLoaded(placement, PublisherAdProvider.createNativeAdView(placement, nativeAd, 0, 0,
                new FrameLayout(manager.context)));
    }

    @Override
    public void onBannerFailed(String placement) {
        // The row stays empty.
    }
}
