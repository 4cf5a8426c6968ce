/*
 * Empty class used as TimelineEventViewHolder's constructor parameter, which the constructor
 * ignores.
 */
package app.live.holder;

public class LiveMatchDataHolder {
}
