// Stand-in for Google's User Messaging Platform SDK (not served here).
package com.google.android.ump;

import android.app.Activity;

/** Shows nothing: the user is taken to have consented, and the form is dismissed at once. */
public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.info.status = ConsentInformation.ConsentStatus.OBTAINED;
        // Called at once, before show returns.
        listener.onConsentFormDismissed(null);
    }
}
