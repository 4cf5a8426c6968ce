/*
 * Binds video entries (MediaEntry items) to video cards and starts VideoActivity when one is
 * tapped. All other item types are left to BaseItemAdapter. getItemViewType marks MediaEntry rows
 * with MEDIA. onCreateViewHolder builds a click-aware MediaSimpleViewHolder for that type.
 * onBindViewHolder fills in the date or time, the title, the description and the thumbnail, and
 * other types fall back to createHolder and the base binding.
 */
package app.gallery;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.media.feed.holder.MediaSimpleViewHolder;
import app.media.feed.model.MediaEntry;
import app.match.row.Item;

import com.tcc.android.common.video.VideoActivity;
import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends BaseItemAdapter implements BaseItemHolder.OnItemClickListener {

    /**
     * View type for MediaEntry rows. Positions holding any other item get the base adapter's type.
     */
    private static final int MEDIA = 0;

    @Override
    public int getSpan(int position) {
        return 0;
    }

    /** Default constructor */
    public VideoListAdapter() {
        super();
    }

    public VideoListAdapter(List<Item> items) {
        super(items);
    }

    @Override
    public void onItemClick(View v, int position) {
        final Item item = getItem(position);
        if (item instanceof MediaEntry) {
            MediaEntry entry = (MediaEntry) item;
            Intent intent = new Intent(v.getContext(), VideoActivity.class);
            // NEW_TASK lets VideoActivity start even when the clicked view's context is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The player receives the video url, the entry's album as its description, and the
            // page name "media".
            intent.putExtra("url_video", entry.url);
            intent.putExtra("url_desc", entry.album);
            intent.putExtra("pagina", "media");
            v.getContext().startActivity(intent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        if (item instanceof MediaEntry) {
            return MEDIA;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);
        if (item instanceof MediaEntry) {
            MediaSimpleViewHolder SimpleHolder = (MediaSimpleViewHolder) holder;
            MediaEntry entry = (MediaEntry) item;

            // today: show the time, otherwise the day
            Date now = new Date();
            // Days are compared as dateFormat strings. An entry from today shows the time, for
            // example "14:05", and any other day shows the date, for example "03 Mar". publishDate
            // must not be null.
            SimpleHolder.dataView.setText(!MediaEntry.dateFormat.format(entry.publishDate).equals(MediaEntry.dateFormat.format(now))
                    ? entry.formatDate("dd MMM") : entry.formatDate("HH:mm"));
            // The upper-cased title goes into the album label, in the device locale.
            SimpleHolder.albumView.setText(entry.title.toUpperCase(Locale.getDefault()));

            SimpleHolder.descriptionView.setText(entry.description);
            // Both branches set the visibility because holders are reused. A row hidden for a
            // blank description must be shown again when it is bound to an entry with text. The
            // description must not be null.
            if(entry.description.trim().length() == 0) {
                SimpleHolder.descriptionView.setVisibility(View.GONE);
            } else
                SimpleHolder.descriptionView.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(entry.thumbUrl)
                    .into(((MediaSimpleViewHolder)holder).thumbView);

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case MEDIA:
                // MEDIA rows use the video_card layout, and taps are routed to onItemClick.
                MediaSimpleViewHolder mediaHolder = new MediaSimpleViewHolder(inflater.inflate(R.layout.video_card, parent, false), null);
                mediaHolder.setClickListener(this);
                return mediaHolder;
        }
        return createHolder(inflater, parent, viewType);
    }
}
