package app.ads.base;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base AsyncTask to load fragment data
 */
public abstract class FragmentLoadTask<E> 
    extends UrlLoadTask<E> {
	// Reference to the fragment the task belongs to
	public final WeakReference<Fragment> fragmentRef;
	public boolean running = false;
	
	@Override
	public androidx.fragment.app.FragmentActivity getActivity() {
		// Returns null once the fragment is collected or has no activity.
		return fragmentRef.get() != null ? fragmentRef.get().getActivity() : null;
	}
	
	public boolean hasActivity() {
		return fragmentRef.get() != null && fragmentRef.get().getActivity() != null;
	}
	
	public Fragment getFragment() {
		return fragmentRef.get();
	}
	
	// Constructor store fragment reference
	public FragmentLoadTask(Fragment fragment) {
		super(fragment.getActivity());
		
		fragmentRef = new WeakReference<>(fragment);
	}
	
	@Override
	public void onPostExecute(E result) {
		// The owning fragment must be a RefreshListFragment, or this cast throws.
		final RefreshListFragment<E> fragment = (RefreshListFragment<E>)getFragment();

		if (fragment != null) {
			// Stop the refresh indicator
			fragment.setRefreshing(false);	
			
			// Mark an empty result
			if (result instanceof ArrayList && ((ArrayList<?>)result).size() == 0) {
			    fragment.listEmpty = true;
			}
		}
		
		running = false;
	}
	
	@Override
	public void onPreExecute() {
		// Pairs with onPostExecute, which resets the flag. AsyncTask calls onCancelled instead
		// after a cancel.
		running = true;
	}
}
