/*
 * Shows a grid of gallery thumbnails for MediaTags and MediaEntry rows, both drawn with the same
 * grid item layout. getItemViewType sorts rows into types 0 and 1, and getView uses that type to
 * pick the cast. getView keeps the ImageView in a GalleryViewHolder stored as the view's tag, then
 * has Picasso load the item's thumbUrl into it, sized to the thumb dimension and center-cropped.
 * The list is shared with the owning fragment, which changes it in place and then calls
 * notifyDataSetChanged.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.match.row.Item;
import app.media.feed.model.MediaEntry;
import app.media.feed.model.MediaTags;

import java.util.List;

public class GalleryAdapter extends ArrayAdapter<Item>
{
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Same list object that was handed to ArrayAdapter, so changes made through either reference
     * show up in getCount and getItem.
     */
    public List<Item> items;

    public GalleryAdapter(Context context, int textViewResourceId,
                          List<Item> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.inflater = (LayoutInflater)super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = objects;
    }

    /**
     * MediaTags is tested first, so an item that is both types is drawn as type 0; any other item
     * gets -1.
     */
    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        if (item instanceof MediaTags) {
            return 0;
        } else if (item instanceof MediaEntry) {
            return 1;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final int type = getItemViewType(position);

        final Item item = items.get(position);

        // This fresh holder is kept only for a newly inflated view; for a recycled view it is
        // replaced by the holder already in the tag.
        GalleryViewHolder holder = new GalleryViewHolder();

        if (convertView == null)
        {
            switch (type) {
                case 0:
                case 1:
                    convertView = inflater.inflate(R.layout.galleries_grid_item, parent, false);
                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.gridThumbnail);
                    break;
            }

            if(convertView != null)
            {
                convertView.setTag(holder);
            }
        }
        else
        {
            holder = (GalleryViewHolder)convertView.getTag();

        }
        if (type == 0) {
            MediaTags pi = (MediaTags)item;
            // For MediaTags the image comes from thumbUrl, which PhotoFeedParser fills from
            // <thumb2>.
            RequestCreator request = Picasso.get().load(pi.thumbUrl);
            request.resizeDimen(R.dimen.thumb, R.dimen.thumb);
            // center crop
            request.centerCrop();
            // Picasso cancels any earlier request bound to the same ImageView, so a recycled cell
            // does not later show the image of the row it used to hold.
            request.into(holder.thumbnail);
        }
        if (type == 1) {
            MediaEntry pi = (MediaEntry)item;
            RequestCreator request = Picasso.get().load(pi.thumbUrl);
            request.resizeDimen(R.dimen.thumb, R.dimen.thumb);
            // center crop
            request.centerCrop();
            request.into(holder.thumbnail);
        }
        return convertView;
    }

    public class GalleryViewHolder
    {
        public ImageView thumbnail;
    }
}
