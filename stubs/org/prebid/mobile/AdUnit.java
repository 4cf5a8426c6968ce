// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;

public abstract class AdUnit {
    /** Answers no demand, later on the main looper, leaving the request as it is. */
    public void fetchDemand(Object adObj, final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always NO_BIDS; real Prebid queries Prebid Server.
                listener.onComplete(ResultCode.NO_BIDS);
            }
        });
    }
}
