/*
 * Empty class passed to ScoreViewHolder's constructor, which does not use it.
 */
package app.live.holder;

public class ScoreData {
}
