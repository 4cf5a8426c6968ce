/*
 * Caches a row's modulo1 and modulo2 text views once by id. The one-argument constructor passes a
 * null ModuleData, since that argument is unused.
 */
package app.live.holder;

import android.view.View;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class ModuleViewHolder extends BaseItemHolder {

    public final TextView module1;
    public final TextView module2;

    public ModuleViewHolder(View v, ModuleData holder) {
        super(v);
        module1 = (TextView) v.findViewById(R.id.modulo1);
        module2 = (TextView) v.findViewById(R.id.modulo2);
    }

    public ModuleViewHolder(View v) {
        this(v, null);
    }
}
