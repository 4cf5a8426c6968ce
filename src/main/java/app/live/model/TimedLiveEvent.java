/*
 * Live event with an optional time, title and subtitle. getTimestamp gives the time in epoch
 * milliseconds, or 0 when time is unset.
 */
package app.live.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimedLiveEvent extends BaseLiveEvent {
    /**
     * One instance is shared by every event and formats 24-hour hours and minutes, for example
     * 14:05.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public Date time = null;

    public String title = null;
    public String subtitle = null;

    @Override
    public Long getTimestamp() {
        if (time != null) {
            return time.getTime();
        } else {
            return 0L;
        }
    }
}
