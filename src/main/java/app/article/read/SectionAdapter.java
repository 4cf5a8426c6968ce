/*
 * Shows the article sections as a list and, when a section row is tapped, makes that section the
 * only selected one and pushes its values into the owning ArticleActivity. Section items get view
 * type 1 and a NameViewHolder from the sections row layout, whose clicks come back to onItemClick;
 * other item types fall through to the base adapter. onBindViewHolder reads each section's
 * selected flag to draw it bold, gray and not clickable. A click writes the section's ids, channel
 * and url to the activity, refreshes the sections page at pager index 0, reloads the articles page
 * at index 1 and moves the pager there.
 */
package app.article.read;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tcc.android.tuttoseried.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.ads.base.BaseItemAdapter;
import app.ads.base.BaseItemHolder;
import app.article.model.Section;
import app.article.viewholder.NameViewHolder;
import app.match.row.DatedItem;
import app.match.row.Item;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

public class SectionAdapter extends BaseItemAdapter
		implements BaseItemHolder.OnItemClickListener {

	/**
	 * Declares no methods; onItemClick casts the listener to ArticleActivity, so whatever is
	 * assigned must be that activity.
	 */
	public interface SectionListener {
	}

	/**
	 * Default news icon; the constructor that takes items also sizes it to a logoSize square.
	 */
	public final Drawable defaultImage;
	/**
	 * Pixel size of the logo_section dimen, the same dimen Picasso resizes thumbnails to in
	 * onBindViewHolder.
	 */
	public final int logoSize;
	/**
	 * Set and cleared by SectionsFragment as the activity attaches and detaches; while null, a
	 * click only updates the selection flags.
	 */
	public SectionListener listener;

	@Override
	public void onItemClick(View v, int position) {
		final Item item = items.get(position);
		if (item instanceof Section) {
			final Section section = (Section)item;
			final ImageView img = v.findViewById(R.id.thumb);
			// Fix Image Bitmap
			Drawable d = img.getDrawable();
			Drawable fixedDrawable = null;
			// A new BitmapDrawable over the row's bitmap gives the toolbar its own drawable object
			// rather than the ImageView's; rows without a thumb URL leave it null, so the toolbar
			// falls back to the activity logo.
			if ((section.thumbUrl != null) && !section.thumbUrl.isEmpty()
				&& (d != null) && (d instanceof BitmapDrawable)) {
				final Resources res = v.getContext().getResources();
				final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
				fixedDrawable = new BitmapDrawable(res, bitmap);
			}
			// Null section fields become empty strings, so the activity and fragments never
			// receive null.
			final String name = (section.name == null) ? "" : section.name;
			final String sectionId = (section.sectionId == null)
					? "" : section.sectionId;
			final String team = (section.teamId == null)
					? "" : section.teamId;
			final String tournaments = (section.tournaments == null)
					? "" : section.tournaments;
			final String channel = (section.channel == null)
					? "" : section.channel;
			final String url = (section.url == null) ? "" : section.url;
			// Mark All non-selected
			for (Item i : items) {
				if (i instanceof Section) {
					((Section)i).selected = false;
				}
			}
			v.setSelected(true);
			section.selected = true;
			if (listener != null) {
				final ArticleActivity activity = (ArticleActivity)listener;
				activity.sectionPosition = position;
				activity.sectionId = sectionId;
				activity.teamId = team;
				activity.tournaments = tournaments;
				// A channel that is empty or only whitespace falls back to the app's default
				// channel string.
				activity.channel = (channel.trim().length() == 0)
						? activity.getResources().getString(R.string.channel)
						: channel;
				activity.url = url;
				// Refresh the selection in the sections list
				final SectionsFragment sectionsFragment =
						(SectionsFragment)activity.pagerAdapter.getFragment(0);
				// Storing the position in the fragment keeps the highlight when showSections
				// rebuilds the list.
				sectionsFragment.selectedPosition = activity.sectionPosition;
				final SectionAdapter sectionsAdapter = sectionsFragment.adapter;
				if (sectionsAdapter != null) {
					sectionsAdapter.notifyDataSetChanged();
				}
				// Reload the articles of the selected section
				final HomeListFragment articlesFragment =
						(HomeListFragment)activity.pagerAdapter.getFragment(1);
				final String articlesChannel = activity.channel;
				// Position 1 is the latest-news entry when the first group has a title, since
				// showSections then puts the header at 0 and latest news at 1.
				final boolean latestNews = activity.sectionPosition == 1;
				articlesFragment.sectionId = sectionId;
				articlesFragment.channel = articlesChannel;
				articlesFragment.topLevel = latestNews;
				((HomeListFragment)activity.pagerAdapter.getFragment(1)).reload();
				// Show the articles page
				final ViewPager viewPager = activity.pager;
				if (viewPager != null) {
					// Animates to the articles page after its reload has been started.
					viewPager.setCurrentItem(1, true);
				}
				activity.setToolbarTitle(name);
				activity.setToolbarIcon((fixedDrawable == null)
						? activity.loadLogoDrawable() : fixedDrawable);
			}
		}
	}

	// Sections use view type 1
	@Override
	public int getItemViewType(int position) {
		final Item item = items.get(position);
		if (item instanceof Section) {
			return 1;
		}
		// Non-section rows keep the base adapter's view types.
		return super.getItemViewType(position);
	}

	// Binds a section row
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
							   int position) {
		super.onBindViewHolder(holder, position);

		final Item item = items.get(position);
		if (item instanceof Section) {
			final NameViewHolder nameHolder = (NameViewHolder)holder;
			final Section section = (Section)item;
			final Context context = nameHolder.itemView.getContext();
			nameHolder.nameView.setText(section.name);
			// Picasso loads and resizes the thumbnail and shows the default icon if loading fails;
			// a null URL shows the default icon at once.
			if (section.thumbUrl != null) {
				final RequestCreator builder = Picasso.get()
						.load(section.thumbUrl);
				builder.resizeDimen(R.dimen.logo_section, R.dimen.logo_section);
				builder.error(R.drawable.ic_news_default);
				builder.into(nameHolder.thumbView, null);
			} else {
				nameHolder.thumbView.setImageResource(
						R.drawable.ic_news_default);
			}

			// The selected row is made not clickable, so tapping it again does not reload the same
			// section.
			if (section.selected) {
				nameHolder.itemView.setClickable(false);
				nameHolder.itemView.setSelected(true);
				nameHolder.itemView.setBackgroundResource(R.color.tccGrayLight);
				nameHolder.nameView.setTypeface(null, Typeface.BOLD);
			} else {
				nameHolder.itemView.setClickable(true);
				nameHolder.itemView.setSelected(false);
				// Unselected rows get the theme's selectable background back, undoing the gray set
				// when a recycled holder was last bound as selected.
				final TypedValue outValue = new TypedValue();
				context.getTheme().resolveAttribute(
						android.R.attr.selectableItemBackground,
						outValue, true);
				nameHolder.itemView.setBackgroundResource(outValue.resourceId);
				nameHolder.nameView.setTypeface(null, Typeface.NORMAL);
			}
		}
	}

	// Creates the row holder for the view type
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(
				parent.getContext());
		RecyclerView.ViewHolder viewHolder;
		// The base adapter builds holders for its own types; for type 1 its result is replaced by
		// a section row.
		viewHolder = createHolder(inflater, parent, viewType);
		if (viewType == 1) {
			viewHolder = new NameViewHolder(inflater.inflate(
					R.layout.sections_row, parent, false), null);
			((NameViewHolder)viewHolder).setClickListener(this);
		}
		return viewHolder;
	}

	// 3 for a header that follows a section, 7 for the last row, else 0
	@Override
	public int getSpan(int position) {
		// For rows [section, header, section, section], position 1 gets 3, position 3 gets 7
		// because it is last, and position 0 always gets 0; the last-row rule is checked second,
		// so it wins over 3.
		int span = 0;
		if (position > 0) {
			final Item previous = getItem(position - 1);
			final Item current = getItem(position);
			if ((previous instanceof Section)
					&& (current instanceof DatedItem)) {
				span = 3;
			}
			if (position + 1 == getItemCount()) {
				span = 7;
			}
		}
		return span;
	}

	public SectionAdapter(Context context) {
		super();
		Resources res = context.getResources();
		defaultImage = ResourcesCompat.getDrawable(res,
				R.drawable.ic_news_default, null);
		logoSize = res.getDimensionPixelSize(R.dimen.logo_section);
	}

	/**
	 * Setting bounds lets defaultImage be drawn at logoSize without a view sizing it.
	 */
	public SectionAdapter(Context context, List<Item> items) {
		super(items);
		Resources res = context.getResources();
		defaultImage = ResourcesCompat.getDrawable(res,
				R.drawable.ic_news_default, null);
		logoSize = res.getDimensionPixelSize(R.dimen.logo_section);
		if (defaultImage != null) {
			defaultImage.setBounds(0, 0, logoSize, logoSize);
		}
	}
}
