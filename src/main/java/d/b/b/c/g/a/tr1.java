package d.b.b.c.g.a;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared helpers: feed access, storage, images, premium state and tracking.
 */
public class tr1 {
    /** System property naming the feed server (scheme://host:port) that every feed request goes to. */
    public static final String FEED_SERVER = "tcc.feed.server";

    /** Formats the date of a dated header row. */
    public static String F(Date date) {
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.ITALIAN).format(date);
    }

    /** The app's own storage folder. */
    public static File L(Context context) {
        return context.getCacheDir();
    }

    /** The bitmap scaled to w by h. */
    public static Bitmap O(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Opens a GET of the URL and returns its body. With the feed server property set, the request goes
     * to that server instead, as /host/path?query of the original URL.
     */
    public static InputStream Q(URL url) throws IOException {
        String server = System.getProperty(FEED_SERVER);
        if (server != null && !server.isEmpty()) {
            String file = url.getFile().isEmpty() ? "/" : url.getFile();
            url = new URL(server + "/" + url.getHost() + file);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    /** True when the text is a whole number. */
    public static boolean V(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when premium was bought (stored by BaseAdActivity.setPremiumState). */
    public static boolean X(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tccPreferenceIsPremium", false);
    }

    /** Logs an event of the given category, action and label. */
    public static void k0(Context context, String category, String action, String label) {
        Log.i("tcc.track", category + "/" + action + "/" + label);
    }

    /** Logs a screen view. */
    public static void l0(Application application, String path) {
        Log.i("tcc.track", "screen " + path);
    }

    /**
     * Verifies a purchase: signature is the base64 SHA1withRSA signature of signedData under the
     * base64 X.509 public key.
     */
    public static boolean q0(String base64Key, String signedData, String signature) {
        if (base64Key == null || signedData == null || signature == null
                || base64Key.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w("tcc.billing", "signature check failed: " + e);
            return false;
        }
    }

    /** Binds an inline ad row: puts the item's loaded ad view into the holder and starts its load when due. */
    public static void b0(app.common.ui.list.banner.holder.AdHolder holder, app.common.ui.list.banner.item.AdItem item) {
        android.view.ViewGroup container = (android.view.ViewGroup) holder.itemView;
        container.removeAllViews();
        if (item.adView != null) {
            if (item.adView.getParent() != null) {
                ((android.view.ViewGroup) item.adView.getParent()).removeView(item.adView);
            }
            container.addView(item.adView);
        }
        if (item.shouldLoad) {
            item.loadAd();
        }
    }
}
