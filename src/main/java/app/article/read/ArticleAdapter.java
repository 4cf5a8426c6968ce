/*
 * Renders an article reading list in a RecyclerView: each item class maps to a numeric view type,
 * each type to a layout and holder, and each holder is filled from its item in onBindViewHolder.
 * Items not matched here, ads among them, get their view type from BaseItemAdapter; ad, Game and
 * CriteriaPair rows are created or bound through tr1 calls. The textSize string, fixed at
 * construction, picks the text style of the article body. getSpan returns a value for each
 * position from its item and the one before it; the last matching rule wins.
 */
package app.article.read;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.article.model.ArticleContent;
import app.article.model.ArticleSummary;
import app.article.model.BitmapItem;
import app.article.model.ArticleMedia;
import app.article.model.MediaLink;
import app.article.model.TextItem;
import app.article.viewholder.ArticleTextViewHolder;
import app.article.viewholder.LinkViewHolder;
import app.article.viewholder.PhotoLogoViewHolder;
import app.article.viewholder.PhotoViewHolder;
import app.article.viewholder.SectionViewHolder;
import app.article.viewholder.TitleViewHolder;
import app.match.row.Item;
import app.match.row.LabelItem;
import app.match.row.LeftLabelHolder;
import app.live.model.LiveLineupHeader;
import app.live.holder.LineupViewHolder;
import app.live.holder.ModuleViewHolder;
import app.news.core.common.tournament.holder.PlayerHolder;
import app.common.ui.list.banner.item.AdItem;
import app.common.ui.list.banner.holder.AdHolder;
import d.b.b.c.g.a.tr1;
import com.squareup.picasso.Picasso;
import d.e.a.a.tournament.model.CriteriaPair;
import d.e.a.a.tournament.model.Game;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ArticleAdapter extends BaseItemAdapter {

    /**
     * "0", "1" or "2" select normal, big or very big body text; any other value falls back to
     * normal.
     */
    public String textSize = "0";


    public ArticleAdapter(final String textSize) {
        this.textSize = textSize;
    }

    /**
     * The first matching instanceof wins, which matters only for an item that is an instance of
     * more than one checked class. AdItem has no branch here, so its type comes from the
     * superclass, as does the type of any other unmatched item.
     */
    @Override
    public int getItemViewType(final int position) {
        final Item item = items.get(position);
        if (item instanceof ArticleContent) {
            return 1;
        } else if (item instanceof ArticleSummary) {
            return 5;
        } else if (item instanceof TextItem) {
            return 2;
        } else if (item instanceof BitmapItem) {
            return 3;
        } else if (item instanceof MediaLink) {
            return 6;
        } else if (item instanceof ArticleMedia) {
            return 7;
        } else if (item instanceof LabelItem) {
            return 4;
        } else if (item instanceof Game) {
            return 9;
        } else if (item instanceof CriteriaPair) {
            return 10;
        } else if (item instanceof LiveLineupHeader) {
            return 11;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Branches follow the classes in getItemViewType, so each cast matches the holder created
        // for that item's type in onCreateViewHolder.
        final Item item = items.get(position);
        if (item instanceof ArticleContent) {

            final ArticleTextViewHolder articleTextViewHolder = (ArticleTextViewHolder) viewHolder;
            final ArticleContent articleContent = (ArticleContent) item;

            final String size = textSize;

            Context context = articleTextViewHolder.itemView.getContext();
            final String by = context.getString(R.string.read_by);
            final String source = context.getString(R.string.read_source);
            // The source line is added only for a non-null, non-empty sourceName. The leading
            // newline puts it on its own line under the date and author.
            String sourceText = (articleContent.sourceName != null && articleContent.sourceName.length() > 0) ? "\n" + source + ": " + articleContent.sourceName : "";
            // The text is the formatted date, a space, the read_by string, a space, the author,
            // then the optional source line. A null publishDate leaves only a leading space before
            // read_by.
            StringBuilder sb = new StringBuilder();
            sb.append((articleContent.publishDate != null) ? new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.getDefault()).format(articleContent.publishDate) : "");
            String info = sb.append(" ")
                    .append(by)
                    .append(" ")
                    .append(articleContent.author)
                    .append(sourceText)
                    .toString();
            articleTextViewHolder.articleInfoView.setText(info);

            // Switching on a String throws on null, so textSize must be non-null; "0" and unknown
            // values share the default style.
            switch (size) {
                case "0":
                default:
                    articleTextViewHolder.textView.setTextAppearance(context, R.style.TCCTextViewArticleText);
                    break;

                case "1":
                    articleTextViewHolder.textView.setTextAppearance(context, R.style.TCCTextViewArticleTextBig);
                    break;

                case "2":
                    articleTextViewHolder.textView.setTextAppearance(context, R.style.TCCTextViewArticleTextVeryBig);
                    break;
            }

            articleTextViewHolder.textView.setText(articleContent.parseContent());
            articleTextViewHolder.textView.setVisibility(View.VISIBLE);

        } else if (item instanceof TextItem) {

            final TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            final TextItem textItem = (TextItem) item;
            titleViewHolder.titleView.setText(textItem.title);

        } else if (item instanceof BitmapItem) {

            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            final BitmapItem bitmapItem = (BitmapItem) item;

            Context context = photoViewHolder.itemView.getContext();
            // Holders are reused, so a missing bitmap must hide both views; otherwise the previous
            // item's photo would stay on screen.
            if (bitmapItem.bitmap != null) {
                BitmapDrawable photo = new BitmapDrawable(context.getResources(), bitmapItem.bitmap);
                photoViewHolder.photoView.setImageDrawable(photo);
                photoViewHolder.photoView.setVisibility(View.VISIBLE);
                photoViewHolder.photoContainer.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.photoView.setVisibility(View.GONE);
                photoViewHolder.photoContainer.setVisibility(View.GONE);
            }

        } else if (item instanceof ArticleSummary) {

            final SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;
            final ArticleSummary articleSummary = (ArticleSummary) item;

            Context context = sectionViewHolder.itemView.getContext();

            // A null thumbUrl shows the placeholder drawable instead of leaving an image from a
            // reused holder.
            if (articleSummary.thumbUrl != null) {
                Picasso.get().load(articleSummary.thumbUrl).into(sectionViewHolder.thumbView, null);
            } else {
                sectionViewHolder.thumbView.setImageResource(R.drawable.photo_empty_logo);
            }

            String date = "";
            // publishDate must be non-null here. Items published today show timeText and others
            // show dateText, followed by the section in upper case.
            if (DateUtils.isToday(articleSummary.publishDate.getTime())) {
                date = articleSummary.timeText;
            } else {
                date = articleSummary.dateText;
            }
            sectionViewHolder.sectionView.setText(date + " " + articleSummary.section.toUpperCase(Locale.getDefault()));

            // Each line keeps the previous value unless the source equals its code, so a source
            // from "1" to "7" picks exactly one flag, e.g. "5" gives flag_foto_video. Any other
            // value leaves 0, which setCompoundDrawablesWithIntrinsicBounds treats as no drawable,
            // clearing a flag left on a reused holder. getSource must not return null.
            int imageResourceId = 0;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("1")) ? R.drawable.flag_foto : imageResourceId;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("2")) ? R.drawable.flag_audio : imageResourceId;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("3")) ? R.drawable.flag_foto_audio : imageResourceId;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("4")) ? R.drawable.flag_video : imageResourceId;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("5")) ? R.drawable.flag_foto_video : imageResourceId;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("6")) ? R.drawable.flag_audio_video : imageResourceId;
            imageResourceId = (!articleSummary.getSource().isEmpty() && articleSummary.getSource().equals("7")) ? R.drawable.flag_foto_audio_video : imageResourceId;

            sectionViewHolder.sectionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageResourceId, 0);
            sectionViewHolder.titleView.setText(articleSummary.title);

        } else if (item instanceof MediaLink) {

            final LinkViewHolder linkViewHolder = (LinkViewHolder) viewHolder;
            final MediaLink mediaLink = (MediaLink) item;
            linkViewHolder.linkView.setText(mediaLink.title);

        } else if (item instanceof ArticleMedia) {

            final PhotoLogoViewHolder photoViewHolder = (PhotoLogoViewHolder) viewHolder;
            final ArticleMedia mediaItem = (ArticleMedia) item;

            Context context = photoViewHolder.itemView.getContext();
            // Both views are made visible first because the image branch below may hide them and
            // the holder may be reused.
            photoViewHolder.photoView.setVisibility(View.VISIBLE);
            photoViewHolder.photoContainer.setVisibility(View.VISIBLE);

            // Only a null title hides the text; an empty title keeps it visible with no text.
            if (mediaItem.title != null) {
                photoViewHolder.textView.setText(mediaItem.title);
                photoViewHolder.textView.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.textView.setVisibility(View.GONE);
            }

            // A blank or missing URL falls back by type: 9 and 1 get a default image, and any
            // other type hides the photo and its container.
            if (mediaItem.imageUrl != null && mediaItem.imageUrl.trim().length() > 0) {
                Picasso.get().load(mediaItem.imageUrl).into(photoViewHolder.photoView, null);

            } else {
                if (mediaItem.type == 9) {
                    photoViewHolder.photoView.setImageResource(R.drawable.audio_default);
                } else if (mediaItem.type == 1) {
                    photoViewHolder.photoView.setImageResource(R.drawable.video_default);
                } else {
                    photoViewHolder.photoView.setVisibility(View.GONE);
                    photoViewHolder.photoContainer.setVisibility(View.GONE);
                }
            }

            // media type codes select the background and the overlay logo
            if (mediaItem.type == 4) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg_twitter);
                photoViewHolder.logoView.setImageResource(R.drawable.tweet_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
                photoViewHolder.logoView.setAlpha(0.75f);

            } else if (mediaItem.type == 7) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg_twitter);
                photoViewHolder.logoView.setImageResource(R.drawable.tweet_video_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
                photoViewHolder.logoView.setAlpha(0.75f);

            } else if (mediaItem.type == 5) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg_instagram);
                photoViewHolder.logoView.setImageResource(R.drawable.instagram_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
                photoViewHolder.logoView.setAlpha(0.75f);

            } else if (mediaItem.type == 8) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg_instagram);
                photoViewHolder.logoView.setImageResource(R.drawable.instagram_video_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
                photoViewHolder.logoView.setAlpha(0.75f);

            } else if (mediaItem.type == 2) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg_youtube);
                photoViewHolder.logoView.setImageResource(R.drawable.youtube_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
                photoViewHolder.logoView.setAlpha(0.75f);

            } else if (mediaItem.type == 1 ||
                    mediaItem.type == 3 ||
                    mediaItem.type == 6) {
                // Types 1, 3 and 6 share the plain background and the play logo.
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg);
                photoViewHolder.logoView.setImageResource(R.drawable.play_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
            } else if (mediaItem.type == 9) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.mp3_bg);
                photoViewHolder.logoView.setImageResource(R.drawable.audio_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
            } else if (mediaItem.type == 10) {
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.mp3_tmwradio_bg);
                photoViewHolder.logoView.setImageResource(R.drawable.audio_radio_36);
                photoViewHolder.logoView.setVisibility(View.VISIBLE);
                photoViewHolder.logoView.setAlpha(0.75f);
            } else {
                // Any type not listed above, 0 included, keeps the plain background and hides the
                // logo.
                photoViewHolder.photoContainer.setBackgroundResource(R.drawable.photo_bg);
                photoViewHolder.logoView.setVisibility(View.GONE);
            }

        } else if (item instanceof LabelItem) {

            final LeftLabelHolder leftLabelHolder = (LeftLabelHolder) viewHolder;
            final LabelItem bar = (LabelItem) item;

            leftLabelHolder.leftText.setText(bar.text);

        } else if (item instanceof AdItem) {

            // Ad rows, like Game and CriteriaPair rows below, are bound by tr1 rather than in this
            // class.
            tr1.bindAdRow((AdHolder) viewHolder, (AdItem) item);

        } else if (item instanceof Game) {

            tr1.bindLiveMatchRow((LineupViewHolder) viewHolder, (Game) item);

        } else if (item instanceof CriteriaPair) {

            tr1.bindLineupRow((PlayerHolder) viewHolder, (CriteriaPair) item);

        } else if (item instanceof LiveLineupHeader) {

            final ModuleViewHolder moduleViewHolder = (ModuleViewHolder) viewHolder;

            final LiveLineupHeader header = (LiveLineupHeader) item;
            // A null formation leaves that module's text as inflated or as last bound.
            if (header.homeFormation != null) {
                moduleViewHolder.module1.setText(header.homeFormation);
            }
            if (header.awayFormation != null) {
                moduleViewHolder.module2.setText(header.awayFormation);
            }

        } else {
            // Items of any other class are bound by BaseItemAdapter.
            super.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * Inflates the layout for each view type from getItemViewType; types 3 and 7 share
     * article_read_image with different holders. Only types 5, 6 and 7 get the adapter's click
     * listener, and only when one is set. 994 is never returned by this class's getItemViewType,
     * and every type without a case goes to createHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseItemHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new ArticleTextViewHolder(inflater.inflate(R.layout.article_read, parent, false));
                break;

            case 2:
                holder = new TitleViewHolder(inflater.inflate(R.layout.article_read_title, parent, false));
                break;

            case 3:
                holder = new PhotoViewHolder(inflater.inflate(R.layout.article_read_image, parent, false));
                break;

            case 7:
                holder = new PhotoLogoViewHolder(inflater.inflate(R.layout.article_read_image, parent, false));
                if (hasClickListener()) holder.setClickListener(clickListener);
                break;

            case 5:
                holder = new SectionViewHolder(inflater.inflate(R.layout.articles_row_card, parent, false), null);
                if (hasClickListener()) holder.setClickListener(clickListener);
                break;

            case 6:
                holder = new LinkViewHolder(inflater.inflate(R.layout.article_read_link, parent, false));
                if (hasClickListener()) holder.setClickListener(clickListener);
                break;

            case 10:
                holder = new PlayerHolder(inflater.inflate(R.layout.player_row, parent, false));
                break;

            case 4:
                holder = new LeftLabelHolder(inflater.inflate(R.layout.common_separator_default, parent, false));
                break;

            case 994:
                holder = tr1.createAdHolder(inflater, parent);
                break;

            case 9:
                holder = tr1.createLiveMatchHolder(inflater, parent);
                break;

            case 11:
                holder = new ModuleViewHolder(inflater.inflate(R.layout.modulo_row, parent, false));
                break;

            default:
                holder = createHolder(inflater, parent, viewType);
        }
        return holder;
    }

    /**
     * The checks run in order and each match overwrites span, so later rules win. Pairs that match
     * no rule keep 0. Position 0 has no predecessor and gets 5 for an ad and 0 otherwise.
     */
    @Override
    public int getSpan(final int position) {
        int span = 0;
        if (position > 0) {
            final Item previous = getItem(position - 1);
            final Item item = getItem(position);
            if (previous instanceof AdItem && item instanceof ArticleContent) {
                span = 4;
            }
            if (previous instanceof AdItem && item instanceof BitmapItem) {
                span = 4;
            }
            if (previous instanceof AdItem && item instanceof ArticleSummary) {
                span = 4;
            }
            if (item instanceof AdItem && previous instanceof AdItem) {
                span = 4;
            }
            if (item instanceof AdItem && previous instanceof ArticleMedia) {
                span = 5;
            }
            if (previous instanceof BitmapItem && item instanceof ArticleContent) {
                span = 4;
            }
            if (previous instanceof BitmapItem && item instanceof AdItem) {
                span = 4;
            }

            if (previous instanceof ArticleMedia && item instanceof ArticleMedia) {
                span = 4;
            }

            if (previous instanceof ArticleSummary && item instanceof AdItem) {
                span = 4;
            }
            // Example: a MediaLink followed by a TextItem gives 7; a MediaLink followed by an
            // AdItem first gets 7 here and is then overwritten to 5 below.
            if (previous instanceof MediaLink && !(item instanceof MediaLink)) {
                span = 7;
            }
            if (previous instanceof MediaLink && item instanceof AdItem) {
                span = 5;
            }
            if (previous instanceof CriteriaPair && item instanceof AdItem) {
                span = 5;
            }
            // Overrides every pair rule above. It is not reached for position 0, so a one-item
            // list gets 0 or 5, never 7.
            if (position + 1 == getItemCount()) {
                span = 7;
            }
        } else {
            span = getItem(position) instanceof AdItem ? 5 : 0;
        }
        return span;
    }
}
