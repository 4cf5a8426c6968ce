/*
 * Binds photo albums (MediaDetail items) to gallery cards and opens the album gallery when one is
 * tapped. All other item types are left to BaseItemAdapter. getItemViewType marks MediaDetail rows
 * with MEDIA. For that type, onCreateViewHolder builds a MediaTitleViewHolder that reports clicks
 * back here, and onBindViewHolder fills in its date, title parts and thumbnail.
 */
package app.gallery;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.media.feed.holder.MediaTitleViewHolder;
import app.media.feed.model.MediaDetail;
import app.match.row.Item;

import com.tcc.android.common.media.GridGalleryActivity;
import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PhotoListAdapter extends BaseItemAdapter implements BaseItemHolder.OnItemClickListener {

    private static final int MEDIA = 1;

    @Override
    public int getSpan(int position) {
        return 0;
    }

    /** Default constructor */
    public PhotoListAdapter() {
        super();
    }

    public PhotoListAdapter(List<Item> items) {
        super(items);
    }

    @Override
    public void onItemClick(View v, int position) {
        final Item item = getItem(position);
        if (item instanceof MediaDetail) {
            MediaDetail entry = (MediaDetail) item;
            Intent intent = new Intent(v.getContext(), GridGalleryActivity.class);
            // The whole album entry is passed under gallery_container for GridGalleryActivity to
            // read.
            intent.putExtra("gallery_container", entry);
            v.getContext().startActivity(intent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        if (item instanceof MediaDetail) {
            return MEDIA;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);
        if (item instanceof MediaDetail) {
            MediaTitleViewHolder titleHolder = (MediaTitleViewHolder) holder;
            MediaDetail entry = (MediaDetail) item;

            // A missing start date shows an empty label. Otherwise the date is shown in the device
            // locale, so the fifth of March becomes "05 Mar" in English.
            titleHolder.dataView.setText(entry.startDate == null ? "" : new SimpleDateFormat("dd MMM", Locale.getDefault()).format(entry.startDate));

            titleHolder.titleView.setText(entry.prefix);
            // The bracketed part of the title, which AlbumXmlParser splits off as the suffix, is
            // shown upper-cased below the prefix.
            titleHolder.subtitleView.setText(entry.suffix.toUpperCase(Locale.getDefault()));

            Picasso.get()
                    .load(entry.thumbUrl)
                    .into(((MediaTitleViewHolder)holder).thumbView);

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case MEDIA:
                MediaTitleViewHolder mediaHolder = new MediaTitleViewHolder(inflater.inflate(R.layout.gallery_card, parent, false), null);
                // The holder passes taps to onItemClick together with their position.
                mediaHolder.setClickListener(this);
                return mediaHolder;
        }
        // Any view type other than MEDIA is built by the base adapter.
        return createHolder(inflater, parent, viewType);
    }
}
