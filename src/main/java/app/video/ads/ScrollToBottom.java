/*
 * Runnable that AdsController.logMessage posts to the log's ScrollView so the view scrolls to its
 * newest line.
 */
package app.video.ads;

import android.widget.ScrollView;

public class ScrollToBottom implements Runnable {
    public final AdLogView adLogView;

    public ScrollToBottom(AdLogView adLogView) {
        this.adLogView = adLogView;
    }

    @Override
    public void run() {
        adLogView.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
