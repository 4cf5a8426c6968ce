/*
 * Completion callback for a Task with no result value; onComplete only queries the task's success
 * flag and keeps nothing.
 */
package app.ui.sectionlist.listener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class TopicUnsubscribeListener implements OnCompleteListener<Void> {
    /**
     * The adapter argument is never stored.
     */
    public TopicUnsubscribeListener(CalendarSyncAdapter adapter) {
    }

    @Override
    public void onComplete(Task<Void> task) {
        task.isSuccessful();
    }
}
