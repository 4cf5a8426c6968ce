/*
 * Abstract list fragment that ties a SwipeRefreshLayout to a weakly held FragmentLoadTask. A swipe
 * or refresh() calls loadData(false), while reload() and the reload menu item clear listEmpty and
 * call loadData(true). Subclasses start the task and register it through setTask. isTaskRunning
 * combines the task's running flag with pendingLoad, and onPause and onDestroy use it to decide
 * whether to cancel the task.
 */
package app.ads.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tcc.android.tuttoseried.R;

import java.lang.ref.WeakReference;

public abstract class RefreshListFragment<E> extends Fragment 
    implements SwipeRefreshLayout.OnRefreshListener
{
    public WeakReference<FragmentLoadTask<E>> taskRef;
    public boolean loaded = false;
    public boolean pendingLoad = false;
    public boolean listEmpty = false;  
    public SwipeRefreshLayout swipeRefresh;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained across configuration changes, so taskRef and the flags survive recreation of
        // the activity.
        setRetainInstance(true);
    }
    
    public abstract void loadData(boolean forced);

    /**
     * Wires the refresh layout only when isParent is true and the view exists. Otherwise
     * swipeRefresh keeps its previous value, and setRefreshing does nothing while it is null.
     */
    public void setupSwipeRefresh(final boolean isParent) {
        if (isParent) {
            View view = getView();
            if (view != null) {
                swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

                if (swipeRefresh != null) {
                    swipeRefresh.setOnRefreshListener(this);
                    swipeRefresh.setColorSchemeResources(R.color.tmw_background);
                    swipeRefresh.setEnabled(true);
                }
            }
        }
    }
    
    public void setRefreshing(boolean refreshing) {
    	if (swipeRefresh != null)
    	    swipeRefresh.setRefreshing(refreshing);
    }
    
    public FragmentLoadTask<E> getTask() {
    	return taskRef != null ? taskRef.get() : null;
    }
    
    synchronized public boolean isTaskRunning() {
    	// Read once, so a task collected meanwhile cannot turn up as null.
    	FragmentLoadTask<E> task = getTask();
    	// pendingLoad counts only while a task is still referenced. With no task, the result is
    	// false even if pendingLoad is set.
    	return task != null 
    		&& (task.running || pendingLoad);
    }
    
    public void reload() {        
        listEmpty = false;
        
        loadData(true);
    }

    public void refresh() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        refresh();
    }
    
    synchronized public void setTask(FragmentLoadTask<E> loadTask) {
    	// The task is held weakly, so a task that nothing else references can be collected, after
    	// which getTask returns null.
    	taskRef = new WeakReference<>(loadTask);
    }

    /**
     * Stops the refresh indicator and cancels the running task
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		final SwipeRefreshLayout refreshLayout = swipeRefresh;

		if (refreshLayout != null 
                && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
			refreshLayout.destroyDrawingCache();
			refreshLayout.clearAnimation();		
		}

		// Unlike onPause, the task is cancelled here even when no refresh indicator is showing.
		final FragmentLoadTask<E> task = getTask();
		if (task != null && isTaskRunning()) task.cancel(true);
	}

	@Override
	public void onPause() {
		super.onPause();

		final SwipeRefreshLayout refreshLayout = swipeRefresh;

		// The task is cancelled only while refreshing
		if (refreshLayout != null
                && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
			refreshLayout.destroyDrawingCache();
			refreshLayout.clearAnimation();

			final FragmentLoadTask<E> task = getTask();
			if (task != null && isTaskRunning()) task.cancel(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		
		if (id == R.id.menu_reload) {
			reload();
			
			// Returns false even after handling reload, so the selection is not reported as
			// consumed.
			return false;
		}
		
		return false;
	}
}
