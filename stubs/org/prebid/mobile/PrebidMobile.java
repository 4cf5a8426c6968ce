// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile;

import android.content.Context;

/**
 * Every setter discards its value, unlike Prebid.
 */
public class PrebidMobile {
    public static void setApplicationContext(Context context) {
    }

    public static void setPrebidServerHost(Host host) {
    }

    public static void setTimeoutMillis(int timeoutMillis) {
    }

    public static void setPrebidServerAccountId(String accountId) {
    }
}
