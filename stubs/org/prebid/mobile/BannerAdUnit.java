// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile;

public class BannerAdUnit extends AdUnit {
    /**
     * Ignores arguments, unlike Prebid.
     */
    public BannerAdUnit(String configId, int width, int height) {
    }

    public void addAdditionalSize(int width, int height) {
    }
}
