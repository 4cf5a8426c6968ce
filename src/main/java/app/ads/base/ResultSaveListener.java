package app.ads.base;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

import d.b.b.c.g.a.tr1;

/**
 * Passes the string from a successful result (the push token) to
 * tr1.registerPushTokenInBackground. data must be a String, or the cast throws.
 */
public final class ResultSaveListener implements OnSuccessListener {
	public final Context context;
	
	public ResultSaveListener(Context ctx) {
		context = ctx;
	}
	
	@Override
	public void onSuccess(Object data) {		
		tr1.registerPushTokenInBackground(context, (String)data);
	}
}
