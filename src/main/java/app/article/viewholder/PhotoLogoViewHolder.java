/*
 * Caches the photo container, the photo, the logo image and the caption text of an inflated row,
 * so binding code can fill them without searching the view again.
 */
package app.article.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tcc.android.tuttoseried.R;

import app.ads.base.BaseItemHolder;

public final class PhotoLogoViewHolder extends BaseItemHolder {

    /**
     * The inflated layout must contain all four ids, or the matching field holds null.
     */
    public final RelativeLayout photoContainer;
    public final ImageView photoView, logoView;
    public final TextView textView;

    public PhotoLogoViewHolder(View view) {
        super(view);
        photoContainer = (RelativeLayout) view.findViewById(R.id.a_photo_container);
        photoView = (ImageView) view.findViewById(R.id.a_photo);
        logoView = (ImageView) view.findViewById(R.id.a_photo_logo);
        textView = (TextView) view.findViewById(R.id.a_photo_text);
    }
}
