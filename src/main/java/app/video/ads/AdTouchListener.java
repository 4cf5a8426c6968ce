/*
 * Installed by AdsController on the content view while an ad runs. On each ACTION_DOWN it calls
 * pause or resume on the ads manager, depending on controller.adPaused, and consumes the touch;
 * any other action returns false.
 */
package app.video.ads;

import android.view.MotionEvent;
import android.view.View;

public class AdTouchListener implements View.OnTouchListener {
    public final AdsController controller;

    public AdTouchListener(AdsController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (controller.adPaused) {
                controller.adsManager.pause();
            } else {
                controller.adsManager.resume();
            }

            return true;
        }

        return false;
    }
}
