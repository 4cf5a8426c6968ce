/*
 * GridView subclass with only the (Context, AttributeSet) constructor, the one that layout
 * inflation uses.
 */
package app.core.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Base of the app's grids, inflated from layouts.
 */
public class BaseGridView extends GridView {

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
