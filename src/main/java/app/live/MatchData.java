/*
 * Serializable holder for one match's live flag, its start, end, update and kickoff dates, and its
 * AdItem. DATE_FORMAT handles dates without a zone, using the default locale.
 */
package app.live;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.live.model.AdItem;

public class MatchData implements Serializable {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
    );

    public boolean live = false;
    public Date startTime = null;
    public Date endTime = null;
    public Date lastUpdate = null;
    public Date kickoff = null;
    public AdItem match = null;
}
