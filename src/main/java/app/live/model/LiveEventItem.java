/*
 * One commentary entry; its clock time is the inherited TimedLiveEvent field, which the parser
 * sets along with these.
 */
package app.live.model;

/**
 * One commentary entry of a match: its event code (which picks the icon), text, minute, stoppage
 * time and clock time.
 */
public class LiveEventItem extends TimedLiveEvent {

    public String eventType = null;
    public String text = null;
    public String minute = null;
    public String stoppageTime = null;
}
