/*
 * Stateless empty type that MediaSimpleViewHolder's constructor accepts but ignores.
 */
package app.media.feed.holder;

public class SpacerPlaceholder { }
