/*
 * Caches the photo container and photo image of an inflated row, so binding code can reach them
 * without calling findViewById again.
 */
package app.article.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class PhotoViewHolder extends BaseItemHolder {

    /**
     * Either field holds null if the layout lacks its id.
     */
    public final RelativeLayout photoContainer;
    public final ImageView photoView;

    public PhotoViewHolder(View view) {
        super(view);
        photoContainer = (RelativeLayout) view.findViewById(R.id.a_photo_container);
        photoView = (ImageView) view.findViewById(R.id.a_photo);
    }

}
