/*
 * Empty class passed to LineupViewHolder's constructor, which never reads it.
 */
package app.live.holder;

public class LineupData {
}
