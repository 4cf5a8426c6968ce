/*
 * Gives the channel list the article channel type and a single choice label, "Notizie principali".
 */
package app.article.read;

import d.e.a.a.notifications.ChannelListFragment;

public class ArticleSection extends ChannelListFragment
{
    public static final CharSequence[] sectionNames = {
            "Notizie principali"
    };
    @Override
    public String getChannelType() {
        return "article";
    }

    @Override
    public CharSequence[] getChoiceLabels() {
        return sectionNames;
    }
}
