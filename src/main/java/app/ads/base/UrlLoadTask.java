package app.ads.base;

import android.os.AsyncTask;

import com.tcc.android.tuttoseried.R;

/**
 * Reads the url_code resource at construction, so act must be non-null.
 */
public abstract class UrlLoadTask<E> extends AsyncTask<String, Integer, E> {
	public String url = "";
	public c.l.a.e_2 activity;
	
	public abstract c.l.a.e_2 getActivity();
	
	public UrlLoadTask(c.l.a.e_2 act) {
		activity = act;
		url = activity.getResources().getString(R.string.url_code);
	}
}
