package app.ui.sectionlist.listener;

import d.b.b.c.k.i;

public class VoidTaskListenerB implements d.b.b.c.k.d_2<Void> {
    /**
     * The adapter argument is never stored.
     */
    public VoidTaskListenerB(CalendarSyncAdapter adapter) {
    }

    @Override
    public void a(i<Void> task) {
        task.i();
    }
}
