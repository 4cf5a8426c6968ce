package app.ads.base;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.tuttoseried.R;

public abstract class BaseItemHolder extends RecyclerView.a0 implements View.OnClickListener {
    public OnItemClickListener listener;

    public BaseItemHolder(View v) {
        super(v);
    }

    @Override
    public void onClick(View view) {
        OnItemClickListener onItemClickListener = this.listener;
        if (onItemClickListener != null) {
            // Falls back to the adapter position when no layout position is set
            int g = this.g;
            if (g == -1) {
                g = this.c_4;
            }
            onItemClickListener.onItemClick(view, g);
        }
    }

    public void setClickListener(OnItemClickListener listener) {
        // Stored before the view is wired so clicks reach it. onClick does nothing while it is
        // null.
        this.listener = listener;
        this.a_4.setOnClickListener(this);
        // Plain views take the selectable drawable as their background. Card views get it as
        // foreground, so their own background stays.
        if (!(this.a_4 instanceof CardView)) {
            TypedValue outValue = new TypedValue();
            this.a_4.getContext().getTheme().resolveAttribute(16843534, outValue, true);
            this.a_4.setBackgroundResource(outValue.resourceId);
            return;
        }
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = this.a_4.getContext().obtainStyledAttributes(attrs);
        ((CardView) this.a_4).setForeground(ta.getDrawable(0));
        // The TypedArray is recycled once its drawable has been read.
        ta.recycle();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
