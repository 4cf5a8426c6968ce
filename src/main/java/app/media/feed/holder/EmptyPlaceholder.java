/*
 * Stateless empty type that MediaTitleViewHolder's constructor accepts but ignores.
 */
package app.media.feed.holder;

public class EmptyPlaceholder { }
