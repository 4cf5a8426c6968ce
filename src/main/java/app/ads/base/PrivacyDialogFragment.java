package app.ads.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.tcc.android.tuttoseried.R;

// Privacy notice dialog
public class PrivacyDialogFragment extends c.l.a.c_2 {
	// Interface that must be used by the host activity
    public interface NoticeDialogListener {
		/**
		 * Called only from the dialog's single button.
		 */
		void onNoticeAccepted();
	}

    // The host activity notified when the notice is accepted
    public NoticeDialogListener listener;

    @Override
    public Dialog B0(Bundle savedInstanceState) {
        final Context context = j();

        // Inflate the notice layout
        final LayoutInflater inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the dialog hosts it as its custom view.
        @SuppressLint("InflateParams") final View noticeRootView = inflater.inflate(
            R.layout.privacy, null, false);

        final TextView privacy = (TextView) noticeRootView.findViewById(R.id.privacy);

        // Open intent on click
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Load online privacy policy
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    j().getString(R.string.url_privacy)));

                z0(i);
            }
        });

        // Show dialog
        c.b.k.j.a alertDialog = new c.b.k.j.a(
            f());

        AlertController.AlertParams params = alertDialog.a;
        params.q = noticeRootView;
        params.p = 0;
        params.r = false;

        // The listener may be null if F never ran. The accept press then just closes the dialog.
        DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onNoticeAccepted();
                }
            }
        };

        params = alertDialog.a;
        // Only one button is configured, so accepting is the only way out besides leaving the
        // dialog.
        params.h = params.a.getText(R.string.i18n_gdpr_button);
        alertDialog.a.i = acceptListener;

        return alertDialog.a();
    }

    // Instantiate the NoticeDialogListener from the host activity
    @Override
    public void F(Activity activity) {
        // Marks the lifecycle callback as handled
        F = true;
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }
}
