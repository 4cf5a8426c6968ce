// Stand-in for Google's User Messaging Platform SDK (not served here).
package com.google.android.ump;

import android.app.Activity;

/** No consent server: an update fails, unless a test said a form is required. */
public class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    boolean formRequired;
    int status = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Answers before returning; params, including tagForUnderAgeOfConsent, are ignored.
        if (!formRequired) {
            failure.onConsentInfoUpdateFailure(new FormError(2, "No consent server here."));
            return;
        }
        status = ConsentStatus.REQUIRED;
        success.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return formRequired;
    }

    public int getConsentStatus() {
        return status;
    }
}
