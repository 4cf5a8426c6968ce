// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {
    /**
     * Ignores arguments, unlike Prebid.
     */
    public InterstitialAdUnit(String configId, int minWidthPerc, int minHeightPerc) {
    }
}
