/*
 * Turns a game's start date, id, title and description into an event whose end lies a fixed span
 * after its start; syncEvents compares and writes these events.
 */
package app.ui.sectionlist.listener;

import java.util.Calendar;
import java.util.Date;

public class EventEntry {
    public String id = "";
    public String title = "";
    public String description = "";
    public Calendar start = null;
    public Calendar end = null;

    /**
     * An event starting at 20:45 ends at 22:30.
     */
    public EventEntry(Date eventDtStart, String id, String title, String description) {
        // Start and end get their own Calendar instances, so moving the end leaves the start
        // unchanged.
        this.start = Calendar.getInstance();
        this.start.setTime(eventDtStart);
        this.end = Calendar.getInstance();
        this.end.setTime(eventDtStart);
        // the event ends 105 minutes after it starts
        this.end.add(Calendar.MINUTE, 105);
        this.id = id;
        this.title = title;
        this.description = description;
    }
}
