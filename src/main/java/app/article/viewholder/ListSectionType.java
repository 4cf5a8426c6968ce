/*
 * Empty type that appears only as NameViewHolder's constructor parameter.
 */
package app.article.viewholder;

public class ListSectionType {
}
