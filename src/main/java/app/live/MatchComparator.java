/*
 * Orders BaseLiveEvent objects by descending timestamp. Any other argument type fails the cast,
 * and a null timestamp fails the comparison.
 */
package app.live;

import java.util.Comparator;

import app.live.model.BaseLiveEvent;

public class MatchComparator implements Comparator {

    public MatchComparator(CronacaLoader loader) {
    }

    // newest event first
    @Override
    public int compare(Object liveEventItem1, Object liveEventItem2) {
        BaseLiveEvent event1 = (BaseLiveEvent) liveEventItem1;
        return ((BaseLiveEvent) liveEventItem2).getTimestamp().compareTo(event1.getTimestamp());
    }
}
