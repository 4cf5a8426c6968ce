/*
 * RecyclerView decoration that asks the BaseItemAdapter for each item's span value and uses it as
 * a spacing code. Values 1 to 3 draw a divider above the item, while values 4 to 7 only add top or
 * bottom padding. getItemOffsets reserves the space and onDraw paints into it. Both methods derive
 * the position the same way and skip items without an adapter position. The adapter must be a
 * BaseItemAdapter, or the cast throws.
 */
package app.ads.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

/**
 * Creates dividers between sections in the RecyclerViews
 */
public class SectionDividerDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Theme attribute read once in the constructor to get the standard list divider.
	 */
	public static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	
	public final Drawable divider;
	public final Drawable customDivider;
	public final int padding;
		
	// Constructor will fill the divider from an attribute resource
	public SectionDividerDecoration(Context context) {
		TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
		
		// Custom divider drawable
		customDivider = androidx.core.content.res.ResourcesCompat.getDrawable(
			context.getResources(), R.drawable.list_divider_custom, null);
		
		// One padding unit. The offsets below use one or two units.
		padding = (int)context.getResources().getDimension(R.dimen.paddingMaterial); 
    }
		
	// Draws the divider
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {		
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		
		final int childCount = parent.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			
			final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
			
			// Items without an adapter position are skipped, so they get neither a divider nor an
			// adapter lookup.
			final int position = holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;
						
			if (position != RecyclerView.NO_POSITION) {
				final int type = ((BaseItemAdapter)parent.getAdapter()).getSpan(position);
								
				// Note: a divider is drawn above the item
				// First option draws the list divider
				if (type == 1 || type == 2 || type == 3) {
					if (type == 1) {
						// Type 1 fills exactly the gap reserved by getItemOffsets, from the
						// child's top minus the divider height down to the child's top.
						final int top = child.getTop() - this.divider.getIntrinsicHeight();
						final int bottom = top + this.divider.getIntrinsicHeight();
					
						this.divider.setBounds(left, top, right, bottom);
						this.divider.draw(c);
					} 
					
					if (type == 2) {
						final int top = child.getTop() - customDivider.getIntrinsicHeight();
						final int bottom = top + customDivider.getIntrinsicHeight();
						
						customDivider.setBounds(left, top, right, bottom);
						customDivider.draw(c);
					}
					
					// Third option is a dash with padding
					if (type == 3) {
						// Type 3 places the divider one padding unit above the child and insets it
						// by two units on each side. For example, with padding 16 and divider
						// height 2, it spans left+32 to right-32 and runs from 18 to 16 px above
						// the child's top, inside the 34 px gap reserved by getItemOffsets.
						final int top = child.getTop() - padding - this.divider.getIntrinsicHeight();
						final int bottom = top + this.divider.getIntrinsicHeight();
					
						this.divider.setBounds(left + (2 * padding), top, right - (2 * padding), bottom);
						this.divider.draw(c);
					}
				}										
			}
		}
	}

	// Adds the needed offset for the divider
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
		
		int position = RecyclerView.NO_POSITION;
		
		if (holder != null) position = holder.getAdapterPosition();

		if (position != RecyclerView.NO_POSITION) {			
			int type = ((BaseItemAdapter)parent.getAdapter()).getSpan(position);
			
			// Each type sets the whole rect, and at most one branch matches a given value. Span
			// values outside 1 to 7 add no offset here.
			if (type == 4) {
				outRect.set(0, padding, 0, 0);
			}
			
			if (type == 5) {
				outRect.set(0, (2 * padding), 0, 0);
			}
			
			if (type == 6) {
				outRect.set(0, 0, 0, padding);
			}
			
			if (type == 7) {
				outRect.set(0, 0, 0, (2 * padding));
			}
			
			if (type == 1)
				outRect.set(0, divider.getIntrinsicHeight(), 0, 0);
			
			if (type == 2)
				outRect.set(0, customDivider.getIntrinsicHeight(), 0, 0);
			
			if (type == 3)
				outRect.set(0, (2 * padding) + divider.getIntrinsicHeight(), 0, 0);
		}
	}	
}
