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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tcc.android.tuttoseried.R;

// Privacy notice dialog
public class PrivacyDialogFragment extends DialogFragment {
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();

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
                    getContext().getString(R.string.url_privacy)));

                startActivity(i);
            }
        });

        // Show dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
            getActivity());

        alertDialog.setView(noticeRootView);

        // The listener may be null if onAttach never ran. The accept press then just closes the dialog.
        DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.onNoticeAccepted();
                }
            }
        };

        // Only one button is configured, so accepting is the only way out besides leaving the
        // dialog.
        alertDialog.setPositiveButton(R.string.i18n_gdpr_button, acceptListener);

        return alertDialog.create();
    }

    // Instantiate the NoticeDialogListener from the host activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
