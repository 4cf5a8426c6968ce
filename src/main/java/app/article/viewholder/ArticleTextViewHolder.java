/*
 * Holds an article's body text and info line, and sets up the body so links in it respond to taps.
 */
package app.article.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class ArticleTextViewHolder extends BaseItemHolder {

    public final TextView textView, articleInfoView;

    public ArticleTextViewHolder(View view) {
        super(view);
        articleInfoView = (TextView) view.findViewById(R.id.a_article_info);
        textView = (TextView) view.findViewById(R.id.a_text1);
        // Without LinkMovementMethod, URL spans in the text are drawn but do nothing when tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
