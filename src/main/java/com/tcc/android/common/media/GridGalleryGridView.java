/*
 * Grid that reacts to item clicks in one of two ways: a tapped photo opens PhotoGalleryActivity,
 * and a tapped media entry has its url handed to the system. For a photo it turns every item of
 * the GalleryAdapter into a MediaTags and sends the list as "photos" along with the tapped index
 * as "position".
 */
package com.tcc.android.common.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import app.core.ui.base.BaseGridView;
import app.gallery.GalleryAdapter;
import app.media.feed.model.MediaEntry;
import app.media.feed.model.MediaTags;
import app.match.row.Item;

import java.util.ArrayList;

public class GridGalleryGridView extends BaseGridView implements AdapterView.OnItemClickListener {

    public GridGalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid is its own click listener, attached as soon as it is built.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Item item = (Item) adapterView.getItemAtPosition(i);
        if (item instanceof MediaTags) {
            Context context = getContext();
            Intent intent = new Intent(context, PhotoGalleryActivity.class);
            // i is the tapped item's index in the adapter, and each MediaTags or MediaEntry adds
            // exactly one element to photos, in adapter order.
            intent.putExtra("position", i);
            GalleryAdapter ad = (GalleryAdapter) adapterView.getAdapter();
            ArrayList<MediaTags> photos = new ArrayList<>();
            for (Item photo : ad.items) {
                if (photo instanceof MediaTags) photos.add((MediaTags) photo);
                // Entries become MediaTags carrying only imageUrl (the image), so the list passed on holds one
                // type.
                if (photo instanceof MediaEntry) {
                    MediaTags med = new MediaTags();
                    med.imageUrl = ((MediaEntry) photo).thumbUrl;
                    photos.add(med);
                }
            }
            intent.putExtra("photos", new ArrayList<>(photos));
            getContext().startActivity(intent);
        }

        // Checked separately, not as an else, so the type alone decides which action runs.
        if (item instanceof MediaEntry) {
            // ACTION_VIEW leaves the choice of app for url to the system.
            Uri uri = Uri.parse(((MediaEntry) item).url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    }

}
