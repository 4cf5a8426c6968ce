/*
 * Declares an empty type with no fields, methods or constructors.
 */
package app.article.viewholder;

public class ContentItemType {
}
