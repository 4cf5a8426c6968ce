/*
 * Shows an HTML banner. The unit value is fetched as a URL on a low-priority background thread,
 * and the text comes back through a Handler to the thread that called loadBanner. There the text
 * is wrapped in a page and loaded into a WebView that is htmlHeight dp tall, and the manager is
 * told the banner was shown and the request is tracked. A failed or empty fetch is tracked as an
 * error, and the manager moves on to its next unit or its fallback. Links tapped in the banner
 * open outside the WebView through an ACTION_VIEW intent.
 */
package ads.banner;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HtmlBannerAd extends AdUnit {
    public WebView webView;
    public HtmlFetchThread fetchThread;
    public BannerManager manager;
    public String url;
    /**
     * Banner height in dp, 50 unless the config sets html_height; at density 2.0, 50 dp is 100 px.
     */
    public int htmlHeight = 50;

    public HtmlBannerAd(JSONObject conf) {
        super(conf);

        // An unreadable html_height is ignored and the default is kept.
        try {
            if(conf.has("html_height")) {
                htmlHeight = conf.getInt("html_height");
            }
        }
        catch(Exception ignored) { }
    }

    /**
     * Casts AdUnit's clone to this type and rethrows any failure as unchecked.
     */
    @Override
    public AdUnit cloneUnit() {
        try {
            return (HtmlBannerAd) super.cloneUnit();
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public Object clone() {
        try {
            return (HtmlBannerAd) super.cloneUnit();
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void destroy() {
        if(webView != null) {
            webView.destroy();
        }
    }

    /**
     * Loads nothing. This unit has no interstitial, and its showInterstitial returns false, so
     * BannerManager.startIntent starts the intent itself.
     */
    @Override
    public void loadInterstitial(final BannerManager bannerManager, String contentUrl) {
    }

    @Override
    public void loadBanner(final BannerManager bannerManager, final String contentUrl) {
        // Kept so that a failed fetch can fall back with the same content URL.
        url = contentUrl;
        manager = bannerManager;

        // new Handler() binds to the calling thread's Looper, so loadBanner has to run on a thread
        // that has one, such as the main thread. The WebView is only filled inside handleMessage,
        // on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(manager != null) {
                    Bundle bundle = msg.getData();
                    String text = bundle.getString("banner");
                    // The error is 1 for an empty body and 2 for a failed fetch, and it goes to
                    // the tracker as the error text.
                    int error = bundle.getInt("error");

                    String pageFilter = manager.pageFilter;
                    if(error != 0) {
                        manager.trackRequest(trackMode, getTrack(), pageFilter, String.valueOf(error));
                        manager.loadWithFallback(url, true);
                    }
                    else {
                        // The fetched text is inserted as markup, centered and with no body
                        // margin. It goes base64-encoded, so a '#' or '%' in it is not read as URL
                        // syntax.
                        String html = "<html><body style='margin:0px;'>" +
                                "<div align='center'>" + text + "</div>" +
                                "</body></html>";

                        webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                                "text/html; charset=utf-8", "base64");
                        webView.setVisibility(View.VISIBLE);
                        manager.trackRequest(trackMode, getTrack(), pageFilter, null);
                        manager.notifyBannerShown(webView);
                    }
                }
            }
        };

        try {
            webView = new WebView(bannerManager.context);
            // Kept hidden until content arrives, so a failed fetch never shows an empty view.
            webView.setVisibility(View.GONE);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setBackgroundColor(Color.TRANSPARENT);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    manager.context.startActivity(i);
                    return true;
                }
            });

            // Width fills the parent; height is htmlHeight converted from dp to px.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, htmlHeight,
                            manager.context.getResources().getDisplayMetrics())
            );

            webView.setLayoutParams(layout);
            // The URL fetched is the unit value, not the content URL.
            fetchThread = new HtmlFetchThread(handler, unit);
            fetchThread.setPriority(Thread.MIN_PRIORITY);
            fetchThread.start();
        }
        catch(Throwable thrown) {
            // Nothing is fetched, so the manager tries the next unit or its fallback.
            manager.loadWithFallback(url, true);
        }
    }

    @Override
    public boolean showInterstitial(Intent intent) {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public class HtmlFetchThread extends Thread {
        public Handler handler;
        public String pageUrl;

        public HtmlFetchThread(Handler handler, String pageUrl) {
            this.handler = handler;
            this.pageUrl = pageUrl;
        }

        @Override
        public void run() {
            // An exception sets error 2, but the empty-text check below overwrites it with 1
            // whenever nothing was read. A connect timeout, for example, ends with empty text and
            // error 1. Error 2 survives only when some text was read before the exception.
            int error = 0;
            String text = "";
            try {
                URL url = new URL(pageUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 5 s.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);

                InputStream in = urlConnection.getInputStream();
                // Closing the reader closes the stream, which frees the connection.
                try(BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                    String buf;
                    while((buf = reader.readLine()) != null) {
                        // readLine drops line breaks, so the lines are joined with nothing between
                        // them.
                        text += buf;
                    }
                }
            }
            catch(Exception ex) {
                error = 2;
            }

            if(text.trim().length() == 0) {
                error = 1;
            }

            // The message is handled on the handler's thread, not on this one.
            Message msg = handler.obtainMessage();

            Bundle bundle = new Bundle();
            bundle.putString("banner", text);
            bundle.putInt("error", error);
            msg.setData(bundle);

            handler.sendMessage(msg);
        }
    }
}
