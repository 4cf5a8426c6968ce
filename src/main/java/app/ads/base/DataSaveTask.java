/*
 * AsyncTask that passes the stored push token to tr1.registerPushToken off the UI thread. Any
 * exception is swallowed, so a failed registration stays silent and the task returns null.
 */
package app.ads.base;

import android.content.Context;
import android.os.AsyncTask;

import d.b.b.c.g.a.tr1;

public final class DataSaveTask 
	extends AsyncTask<Void, Void, Void> {
	public final Context context;
	public final String token;

	public DataSaveTask(Context ctx, String token) {
		super();
		context = ctx;
		this.token = token;
	}
	
    @Override
    public Void doInBackground(Void... params) {
    	try {
    		tr1.registerPushToken(context, token);
    	} catch (Exception e) { }

        return null;
    }
}
