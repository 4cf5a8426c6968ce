/*
 * Holds a calendar's provider row id and its name, which carries the subscription code.
 */
package app.ui.sectionlist.listener;

public class CalendarEntry {
    public String id;
    public String name;

    public CalendarEntry(String entryID, String calendarName, String displayName, String visible) {
        this.id = entryID;
        this.name = calendarName;
    }
}
