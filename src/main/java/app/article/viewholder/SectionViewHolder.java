/*
 * Caches a row's section label, title and thumbnail, each found once by id when the holder is
 * built.
 */
package app.article.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class SectionViewHolder extends BaseItemHolder {

    public final TextView sectionView;
    public final TextView titleView;
    public final ImageView thumbView;

    /**
     * The SectionItemType argument is accepted but not read, so passing null has no effect here.
     */
    public SectionViewHolder(View view, SectionItemType section) {
        super(view);
        sectionView = (TextView) view.findViewById(R.id.section);
        titleView = (TextView) view.findViewById(R.id.title);
        thumbView = (ImageView) view.findViewById(R.id.thumb);
    }
}
