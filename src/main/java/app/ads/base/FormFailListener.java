/*
 * Load-failure listener for the consent form: it only logs a warning with the error's message
 * under "tcc.consent", so nothing is retried and activity.consentForm is left as it was.
 */
package app.ads.base;

import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** The consent form could not be loaded: logged, no form is shown. */
public class FormFailListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final BaseAdActivity activity;

    public FormFailListener(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadFailure(FormError error) {
        Log.w("tcc.consent", "consent form failed: " + error.getMessage());
    }
}
