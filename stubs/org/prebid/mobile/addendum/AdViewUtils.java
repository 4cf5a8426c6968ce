// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile.addendum;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the size of a Prebid creative: the hb_size WxH in the HTML of the ad view's last WebView. */
public final class AdViewUtils {
    private static final Pattern SIZE = Pattern.compile("hb_size\\W+(\\d+)x(\\d+)");

    private AdViewUtils() {}

    public interface PbFindSizeListener {
        void success(int width, int height);

        void failure(PbFindSizeError error);
    }

    public static void findPrebidCreativeSize(View adView, final PbFindSizeListener handler) {
        List<WebView> webViews = new ArrayList<>();
        collect(adView, webViews);
        if (webViews.isEmpty()) {
            // The error here has no code or description, unlike Prebid's.
            handler.failure(new PbFindSizeError());
            return;
        }
        webViews.get(webViews.size() - 1).evaluateJavascript("document.body.innerHTML", html -> {
            Matcher size = SIZE.matcher(html != null ? html : "");
            if (size.find()) {
                handler.success(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)));
            } else {
                handler.failure(new PbFindSizeError());
            }
        });
    }

    private static void collect(View view, List<WebView> webViews) {
        if (view instanceof WebView) {
            webViews.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), webViews);
            }
        }
    }
}
