package app.ui.sectionlist.listener;

import d.b.b.c.k.i;

public class VoidTaskListenerA implements d.b.b.c.k.d_2<Void> {
    /**
     * The adapter argument is never stored.
     */
    public VoidTaskListenerA(CalendarSyncAdapter adapter) {
    }

    @Override
    public void a(i<Void> task) {
        task.i();
    }
}
