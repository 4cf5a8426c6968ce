/*
 * Empty Picasso Callback, for prefetch calls that need a callback but ignore both outcomes.
 */
package app.ads.base;

import com.squareup.picasso.Callback;

/**
 * Result of a Picasso prefetch; nothing is done with it.
 */
public class ImageLoadListener implements Callback {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
    }
}
