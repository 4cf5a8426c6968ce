/*
 * Holds the live header of a match, which one parse fills and list rows read. copy and clear let a
 * holder take a snapshot and then reuse the object.
 */
package app.live.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live coverage of a match: its id and page, whether it is running, and the current time.
 */
public class LiveEvent {

    public String id;
    public String url;
    public boolean live = false;
    public Date lastUpdate;
    public String status;
    public String period;
    public String keyEvent;
    public String minute;
    public String stoppageTime;
    public List<TimedLiveEvent> timeline = new ArrayList<>();

    /** Shallow copy: the timeline is shared. */
    public LiveEvent copy() {
        LiveEvent obj = new LiveEvent();
        obj.id = id;
        obj.url = url;
        obj.live = live;
        obj.lastUpdate = lastUpdate;
        obj.status = status;
        obj.period = period;
        obj.keyEvent = keyEvent;
        obj.minute = minute;
        obj.stoppageTime = stoppageTime;
        // Both objects now add to and read the same list until one of them is cleared.
        obj.timeline = timeline;
        return obj;
    }

    /** The timeline gets a fresh empty list. */
    public void clear() {
        id = null;
        url = null;
        live = false;
        lastUpdate = null;
        status = null;
        period = null;
        keyEvent = null;
        minute = null;
        stoppageTime = null;
        // This is a fresh list rather than a cleared old one, so a copy made earlier keeps its
        // phases.
        timeline = new ArrayList<>();
    }
}
