/*
 * Success listener for loading the consent form, linking load and show so that dismissing a shown
 * form leads, through BaseAdActivity.showWebForm, to the next load.
 */
package app.ads.base;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Keeps the loaded form in consentForm and shows it while consent is required; once dismissed,
 * the form is loaded again (and shown again only if consent is still required).
 */
public class FormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final BaseAdActivity activity;

    public FormLoadListener(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        // Stored before the status check, so the activity holds the latest form even when it is
        // not shown.
        activity.consentForm = form;
        if (activity.consentManager.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError error) {
                    // The dismiss error is not inspected; every dismissal triggers the reload.
                    BaseAdActivity.showWebForm(activity);
                }
            });
        }
    }
}
