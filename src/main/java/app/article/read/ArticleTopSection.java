/*
 * Push channel whose only type tag is "article-top"; copy returns a new instance instead of this
 * one.
 */
package app.article.read;

import d.e.a.a.notifications.PushChannel;

public class ArticleTopSection extends PushChannel
{
    public final String[] tags = new String[]{
            "article-top"
    };

    public ArticleTopSection() {
    }

    @Override
    public PushChannel copy() {
        return new ArticleTopSection();
    }

    @Override
    public String[] getTypes() {
        return tags;
    }
}
