/*
 * Starts the home activity against the served feeds and follows the privacy notice kept under the
 * tag "GDPRDialogFragment". Its privacy link must open the privacy page. Accepting it must close
 * the dialog and store acceptance in the default preferences. A second start of the activity must
 * then add no notice.
 */
package app.ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.tuttoseried.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.Feeds;
import testing.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class PrivacyDialogFragmentTest {
    @Rule public final Feeds feeds = new Feeds();

    @Test
    public void aFreshStartShowsTheNoticeUntilItIsAccepted() {
        TMWAndroid home = Robolectric.buildActivity(TMWAndroid.class).setup().get();
        // The notice is expected even though the gdpr boolean resource is false.
        assertFalse(home.getResources().getBoolean(R.bool.gdpr));
        DialogFragment notice = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment");
        AlertDialog dialog = (AlertDialog) notice.getDialog();
        assertTrue(dialog.isShowing());
        // The privacy view starts an activity whose data is exactly the url_privacy string.
        dialog.findViewById(R.id.privacy).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.url_privacy), link.getDataString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal and the work posted by the button run before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("tccPreferenceIsGDPRAccepted", false));
        // A new activity reads the same default preferences, so the stored acceptance keeps the
        // fragment from being added.
        TMWAndroid again = Robolectric.buildActivity(TMWAndroid.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment"));
    }
}
