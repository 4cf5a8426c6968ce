/*
 * Adds no fields or view lookups to BaseItemHolder; everything the row shows hangs off its root
 * view.
 */
package app.common.ui.list.banner.holder;

import android.view.View;

import app.ads.base.BaseItemHolder;

/**
 * Holder of an inline ad row (layout banner_default); its root view takes the ad view.
 */
public class AdHolder extends BaseItemHolder {

    public AdHolder(View itemView) {
        super(itemView);
    }

}
