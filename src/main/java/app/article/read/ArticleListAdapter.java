package app.article.read;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.common.ui.list.banner.holder.AdHolder;
import app.article.model.ArticleContent;
import app.article.viewholder.SectionViewHolder;
import app.league.standings.holder.MatchRowHolder;
import app.league.standings.holder.MatchViewBinder;
import app.live.holder.LineupViewHolder;
import app.live.model.AdItem;
import app.match.row.CenterTextHolder;
import app.match.row.Item;
import app.match.row.LabelItem;
import app.match.row.LeftLabelHolder;
import app.match.row.SectionItem;

import d.b.b.c.g.a.tr1;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Adds article rows, labels, section headers and ad rows on top of the base item adapter. Ad row
 * layout and span depend on columnCount, so set it before the list is laid out.
 */
public class ArticleListAdapter extends BaseItemAdapter {
    public int columnCount = 0;
    public boolean colorizeTitles = true;
    public ArticleListAdapter()
    {
        super();
    }
    public ArticleListAdapter(final List<Item> items) {
        super(items);
    }

    /**
     * Types 1 to 5 must match the cases in onCreateViewHolder. Ads use type 3 below three columns
     * and type 4 at three or more.
     */
    @Override
    public int getItemViewType(final int position) {
        final Item item = this.items.get(position);
        if (item instanceof ArticleContent)
            return 2;
        if (item instanceof LabelItem)
            return 1;
        if (item instanceof SectionItem)
            return 5;
        if (item instanceof AdItem && columnCount < 3)
            return 3;
        if (item instanceof AdItem && columnCount >= 3)
            return 4;

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final Item item = this.items.get(position);
        if (item instanceof ArticleContent)
        {
            final SectionViewHolder holder = (SectionViewHolder) viewHolder;
            final ArticleContent entity = (ArticleContent) item;
            final boolean colorize = this.colorizeTitles;

            final Context context = holder.itemView.getContext();
            // Holders are recycled, so the placeholder must be set when there is no author, or the
            // previous row's image stays visible.
            if (entity.author != null)
            {
                Picasso.get().load(entity.author)
                        .into(holder.thumbView, null);
            }
            else{
                holder.thumbView.setImageResource(R.drawable.photo_empty_logo);
            }

            String text = "";
            // Articles published today show their time, older ones their date, each followed by
            // the upper-cased section. publishDate and section must be non-null.
            if (DateUtils.isToday(entity.publishDate.getTime())) {
                text = entity.timeText + " " + entity.section.toUpperCase(Locale.getDefault());
            } else {
                text = entity.dateText + " " + entity.section.toUpperCase(Locale.getDefault());
            }


            holder.sectionView.setText(text);
            // Media flag shown at the right of the section label
            int src = 0;
            TextView tv = holder.sectionView;
            // getSource() must not return null.
            if (!entity.getSource().isEmpty()) {
                if (entity.getSource().equals("1"))
                {
                    src = R.drawable.flag_foto;
                }
                if (entity.getSource().equals("2"))
                {
                    src = R.drawable.flag_audio;
                }
                if (entity.getSource().equals("3"))
                {
                    src = R.drawable.flag_foto_audio;
                }
                if (entity.getSource().equals("4"))
                {
                    src = R.drawable.flag_video;
                }

                if (entity.getSource().equals("5"))
                {
                    src = R.drawable.flag_foto_video;

                }

                if (entity.getSource().equals("6"))
                {
                    src = R.drawable.flag_audio_video;
                }

                if (entity.getSource().equals("7"))
                {
                    src = R.drawable.flag_foto_audio_video;
                }
            }

            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, src,0);

            holder.titleView.setText(entity.subtitle);

            // A style is applied on every path, so a recycled row never keeps the previous title
            // colour. Positions 1 to 5 get a colour and any other value gets the plain style.
            if (colorize) {
                switch (entity.position) {
                    case 1:
                        holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleListRed);
                        break;
                    case 2:
                        holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleListGreen);
                        break;
                    case 3:
                        holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleListBlue);
                        break;
                    case 4:
                        holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleListFuchsia);
                        break;
                    case 5:
                        holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleListOrange);
                        break;
                    default:
                        holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleList);
                        break;
                }
            } else {
                holder.titleView.setTextAppearance(context, R.style.TCCTextViewArticleTitleList);
            }
        }
        else
        if (item instanceof LabelItem)
        {
            final LeftLabelHolder holder = (LeftLabelHolder) viewHolder;
            final LabelItem entity = (LabelItem) item;

            holder.leftText.setText(entity.text);
        }
        else
        if (item instanceof SectionItem)
        {
            final CenterTextHolder holder = (CenterTextHolder) viewHolder;
            final SectionItem entity = (SectionItem) item;
            holder.centerText.setText(entity.text.toUpperCase(Locale.getDefault()));
        }
        else
        if (item instanceof AdItem && viewHolder instanceof LineupViewHolder) {
            tr1.c0((LineupViewHolder) viewHolder, ((AdItem) item).game);
        }
        else
        if (item instanceof AdItem && viewHolder instanceof MatchRowHolder) {
            MatchViewBinder.bind((MatchRowHolder) viewHolder, ((AdItem) item).game);
        }
        else
            super.onBindViewHolder(viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final BaseItemHolder holder;

        switch (viewType) {
            case 1:
                holder = new LeftLabelHolder(inflater.inflate(R.layout.common_separator_default, parent, false));
                break;
            case 5:
                holder = new CenterTextHolder(inflater.inflate(R.layout.common_separator_mini, parent, false));
                break;
            case 2:
                holder = new SectionViewHolder(inflater.inflate(R.layout.articles_row, parent, false), null);
                // The listener is attached only when the holder is created. Setting one later does
                // not reach holders that already exist.
                if (this.hasClickListener())
                    holder.setClickListener(this.clickListener);
                break;
            case 3:
                holder = tr1.S(inflater, parent);
                if (this.hasClickListener())
                    holder.setClickListener(this.clickListener);
                break;
            case 4:
                holder = new MatchRowHolder(inflater.inflate(R.layout.tccdb_girone_giornata_row_light, parent, false), null);
                if (this.hasClickListener())
                    holder.setClickListener(this.clickListener);
                break;
            // Type 994 is built here; it becomes the alternative banner holder when there is
            // exactly one column. Every other unknown type goes to createHolder.
            case 994:
                if(columnCount==1)
                {
                    holder = tr1.T(inflater, parent);
                }
                else
                    holder = new AdHolder(inflater.inflate(R.layout.banner_default, parent, false));
                break;
            default:
                holder = this.createHolder(inflater, parent, viewType);
                break;
        }

        return holder;
    }

    /**
     * Returns a spacing code for the gap between an item and the one before it. Position 0 always
     * gives 0. Later checks override earlier ones.
     */
    @Override
    public int getSpan(final int position) {
        if (position > 0) {
            final Item previous = this.getItem(position - 1);
            final Item current = this.getItem(position);
            int span = 0;

            if (previous instanceof ArticleContent && current instanceof ArticleContent)
            {
                // Two articles sharing a dateText give 1. A change of date gives 2, for example
                // "12/03" followed by "11/03".
                span = ((ArticleContent)previous).dateText.equals(((ArticleContent)current).dateText) ? 1 : 2;
            }
            // columnCount > 2 matches the >= 3 test that selects ad view type 4.
            if(current instanceof AdItem &&
                    ! (previous instanceof AdItem) && columnCount>2)
                span =  4;
            if (previous instanceof AdItem &&
                    ! (current instanceof AdItem) && columnCount>2)
                span =  4;

            if (previous instanceof app.common.ui.list.banner.item.AdItem  || current instanceof app.common.ui.list.banner.item.AdItem )
            {
                // At least one neighbour is a banner row here, so ad is set. When both are
                // banners, the current one wins.
                app.common.ui.list.banner.item.AdItem ad = null;

                if (previous instanceof app.common.ui.list.banner.item.AdItem)
                {
                    ad = (app.common.ui.list.banner.item.AdItem) previous;
                }
                if (current instanceof app.common.ui.list.banner.item.AdItem)
                {
                    ad = (app.common.ui.list.banner.item.AdItem) current;
                }

                if ( (previous instanceof ArticleContent && current instanceof app.common.ui.list.banner.item.AdItem) ||
                        (current instanceof ArticleContent && previous instanceof app.common.ui.list.banner.item.AdItem ))
                {
                    // A "300x250" banner next to an article gives 5 whether inline or not.
                    // Otherwise inline gives 1 and non-inline gives 4.
                    if (ad!=null && ad.size!=null && ad.size.equals("300x250"))
                        span =  5;
                    else
                    if (ad!=null && ad.inline)
                        span =  1;
                    else
                        span =  4;
                }
                else
                if (ad!=null && !ad.inline)
                {
                    span =  4;
                }
            }


            // In a single column, a banner followed by anything but an article always gives 4,
            // overriding every rule above.
            if ((previous instanceof app.common.ui.list.banner.item.AdItem ) &&
                    ! (current instanceof ArticleContent) && columnCount==1)
            {
                span = 4;
            }
            return span;
        } else
            return 0;
    }



}
