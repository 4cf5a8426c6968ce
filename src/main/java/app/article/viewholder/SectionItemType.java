/*
 * Empty type that appears only as SectionViewHolder's constructor parameter.
 */
package app.article.viewholder;

public class SectionItemType {
}
