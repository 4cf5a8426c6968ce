/*
 * Push channel that reports three event type strings for live matches. copy returns a new instance
 * that holds the same constant types.
 */
package app.live.model;

import d.e.a.a.notifications.PushChannel;

public class LiveEventFilter extends PushChannel {

    public final String[] eventTypes = {
                    "match-start",
                    "match-goal",
                    "match-end"
    };

    @Override
    public String[] getTypes() {
        return eventTypes;
    }

    @Override
    public PushChannel copy() {
        return new LiveEventFilter();
    }
}
