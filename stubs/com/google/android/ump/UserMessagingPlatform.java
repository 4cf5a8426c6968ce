// Stand-in for Google's User Messaging Platform SDK (not served here).
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    static final ConsentInformation info = new ConsentInformation();

    /** Only a test's own call: the next consent update answers that a form is required. */
    public static void requireConsentFormForTest() {
        info.formRequired = true;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return info;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        // Answers before returning, and only formRequired decides; the SDK loads the form from its
        // server.
        if (info.formRequired) {
            success.onConsentFormLoadSuccess(new ConsentForm());
        } else {
            failure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
        }
    }
}
