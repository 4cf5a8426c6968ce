/*
 * Success listener for the consent-info update: it asks the activity's consentManager whether a
 * form exists and, only then, hands off to BaseAdActivity.showWebForm.
 */
package app.ads.base;

import com.google.android.ump.ConsentInformation;

/** Consent info is up to date: when a consent form is available, it is loaded and shown. */
public class ConsentSuccessCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final BaseAdActivity activity;

    public ConsentSuccessCallback(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // With no form available, nothing more happens after the update.
        if (activity.consentManager.isConsentFormAvailable()) {
            BaseAdActivity.showWebForm(activity);
        }
    }
}
