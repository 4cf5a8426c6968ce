/*
 * Holds the TextView and ScrollView that AdsController.logMessage casts its listener to: it
 * appends each line to the view and then scrolls down.
 */
package app.video.ads;

import android.widget.ScrollView;
import android.widget.TextView;

import com.tcc.android.common.video.VideoFragment;

public class AdLogView implements AdsController.LogListener {
    public final TextView logView;
    public final ScrollView scrollView;
    public AdLogView(VideoFragment videoFragment, TextView logView, ScrollView scrollView) {
        this.logView = logView;
        this.scrollView = scrollView;
    }
}
