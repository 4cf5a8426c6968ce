/*
 * Abstract AsyncTask base that stores the activity and reads url from the url_code string resource
 * at construction, so act must not be null.
 */
package app.ads.base;

import android.os.AsyncTask;

import com.tcc.android.tuttoseried.R;

public abstract class UrlLoadTask<E> extends AsyncTask<String, Integer, E> {
	public String url = "";
	public androidx.fragment.app.FragmentActivity activity;
	
	public abstract androidx.fragment.app.FragmentActivity getActivity();
	
	public UrlLoadTask(androidx.fragment.app.FragmentActivity act) {
		activity = act;
		url = activity.getResources().getString(R.string.url_code);
	}
}
