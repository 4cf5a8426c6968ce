/*
 * Failure listener for the consent-info update: it only writes a warning with the error's message
 * under the tag "tcc.consent", so a failed update never stops the activity or shows a form.
 */
package app.ads.base;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/** The consent info could not be updated: logged, the activity goes on without a form. */
public class ConsentErrorCallback implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final BaseAdActivity activity;

    public ConsentErrorCallback(BaseAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        Log.w("tcc.consent", "consent update failed: " + error.getMessage());
    }
}
