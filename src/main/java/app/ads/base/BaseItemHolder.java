/*
 * Turns a list row view into a clickable one: setClickListener stores the listener, makes this
 * holder the row's click handler, and adds the theme's selectable feedback drawable. onClick then
 * reports the row's layout position to the listener.
 */
package app.ads.base;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public OnItemClickListener listener;

    public BaseItemHolder(View v) {
        super(v);
    }

    @Override
    public void onClick(View view) {
        OnItemClickListener onItemClickListener = this.listener;
        if (onItemClickListener != null) {
            // Gives the layout position, which can differ from the adapter position while changes
            // are pending.
            onItemClickListener.onItemClick(view, getLayoutPosition());
        }
    }

    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
        this.itemView.setOnClickListener(this);
        // Views other than CardView take the platform ripple as their background.
        if (!(this.itemView instanceof CardView)) {
            TypedValue outValue = new TypedValue();
            this.itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            this.itemView.setBackgroundResource(outValue.resourceId);
            return;
        }
        // A CardView gets the ripple as its foreground instead, so its card background stays in
        // place.
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = this.itemView.getContext().obtainStyledAttributes(attrs);
        ((CardView) this.itemView).setForeground(ta.getDrawable(0));
        // The TypedArray is recycled once the drawable has been read.
        ta.recycle();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
