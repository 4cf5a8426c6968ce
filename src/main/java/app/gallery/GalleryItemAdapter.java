/*
 * Shows each list item as an image that fills the whole screen, for an ArrayAdapter-backed view.
 * The constructor reads the display size once. getView casts the item at the given position to
 * MediaTags, then reuses or inflates the gallery_item row and sizes its ImageView to that width
 * and height. Picasso then loads the item's imageUrl into the view, resized to the same size.
 */
package app.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.media.feed.model.MediaTags;
import app.match.row.Item;

import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class GalleryItemAdapter extends ArrayAdapter<Item> {

	public final Context context;

	/** The inflater */
	public final LayoutInflater inflater;
	/**
	 * The display size in pixels, read once from DisplayMetrics when the adapter is built. It is
	 * used both for the view's layout params and for the Picasso resize.
	 */
	public final int itemWidth;
	public final int itemHeight;

	public final ArrayList<Item> items;

	/** Constructor */
	public GalleryItemAdapter(Context context, int res, ArrayList<Item> data) {
		super(context, res, data);
		this.context = context;

		this.inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = data;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.itemWidth = metrics.widthPixels;
		this.itemHeight = metrics.heightPixels;
	}

	/** The getView method */
	@Override
	public View getView(int position, View recycle, ViewGroup parent) {
		// set adapter data
		final MediaTags data = (MediaTags) this.items.get(position);
		ImageView image;

		// A new row keeps its ImageView as the view tag, so a recycled row gets it back from
		// getTag without another findViewById.
		if (recycle == null) {
			// create recycled view tree
			recycle = inflater.inflate(R.layout.gallery_item, parent, false);

			// setup static fields
			image = (ImageView) recycle.findViewById(R.id.galleryItemImage);

			// recycle the tree
			recycle.setTag(image);
		} else {
			image = (ImageView)recycle.getTag();
		}

		image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setMinimumWidth(itemWidth);

		//Load resource: skip the memory cache, resize to the screen and center inside
		RequestCreator request = Picasso.get().load(data.imageUrl);
		// Picasso's memory cache is neither read nor written, so each bind fetches and decodes the
		// image again at screen size.
		request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
		request.resize(itemWidth, itemHeight);
		request.centerInside();
		request.into(image);

		return recycle;
	}
}
