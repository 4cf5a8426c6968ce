/*
 * Static helpers shared across screens; the class holds no state of its own. Network calls go
 * through openFeed, which a system property can redirect and which turns HTTP errors into
 * IOException. The push functions build their requests with pushUrl. The premium flag and push
 * token live in default shared preferences, and the remaining methods create and bind list row
 * holders.
 */
package d.b.b.c.g.a;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.tcc.android.tuttoseried.R;

import app.ads.base.DataSaveTask;
import app.ads.base.ResultSaveListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * The app's shared helpers: feed access, premium state, tracking, the push token and list rows.
 */
public class tr1 {
    /** System property naming the feed server (scheme://host:port) that every feed request goes to. */
    public static final String FEED_SERVER = "tcc.feed.server";

    /** Formats the date of a dated header row. */
    public static String formatHeaderDate(Date date) {
        // A new SimpleDateFormat per call, because that class is not thread-safe; EEEE gives the
        // full weekday and MMMM the full month name, both in Italian.
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.ITALIAN).format(date);
    }

    /**
     * Opens a GET of the URL and returns its body. With the feed server property set, the request goes
     * to that server instead, as /host/path?query of the original URL.
     */
    public static InputStream openFeed(URL url) throws IOException {
        String server = System.getProperty(FEED_SERVER);
        if (server != null && !server.isEmpty()) {
            // getFile is the path plus the query. For example, host h with file /p?x=1 becomes the
            // server followed by /h/p?x=1, and an empty file becomes /.
            String file = url.getFile().isEmpty() ? "/" : url.getFile();
            url = new URL(server + "/" + url.getHost() + file);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 15 seconds to connect and 30 to read; past either, the call fails with an IOException
        // subclass.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // getResponseCode performs the request, so any status from 400 up fails here before the
        // body is opened; codes below 400 return the stream.
        if (connection.getResponseCode() >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    /** True when the text is a whole number. */
    public static boolean isInteger(String text) {
        try {
            // Trimmed first, so padded text such as " 12 " counts. A value outside int range, like
            // 3000000000, returns false, and null throws from trim because only
            // NumberFormatException is caught.
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when premium was bought (stored by BaseAdActivity.setPremiumState). */
    public static boolean X(Context context) {
        // A missing preference reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tccPreferenceIsPremium", false);
    }

    /** Logs an event of the given category, action and label. */
    public static void trackEvent(Context context, String category, String action, String label) {
        // Only writes to logcat; the context is not used.
        Log.i("tcc.track", category + "/" + action + "/" + label);
    }

    /** Logs a screen view. */
    public static void trackScreen(Application application, String path) {
        Log.i("tcc.track", "screen " + path);
    }

    /**
     * Verifies a purchase: signature is the base64 SHA1withRSA signature of signedData under the
     * base64 X.509 public key.
     */
    public static boolean q0(String base64Key, String signedData, String signature) {
        // Null or empty inputs return false at once, without touching the crypto APIs.
        if (base64Key == null || signedData == null || signature == null
                || base64Key.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false;
        }
        try {
            // Decoding errors, an invalid key and an unknown algorithm all land in the catch and
            // give false, so false covers both a wrong signature and broken input.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is verified as its UTF-8 bytes, which must match the bytes that were
            // signed.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w("tcc.billing", "signature check failed: " + e);
            return false;
        }
    }

    /** Binds an inline ad row: puts the item's loaded ad view into the holder and starts its load when due. */
    public static void bindAdRow(app.common.ui.list.banner.holder.AdHolder holder, app.common.ui.list.banner.item.AdItem item) {
        android.view.ViewGroup container = (android.view.ViewGroup) holder.itemView;
        // Cleared first because a recycled holder may still show another item's ad view.
        container.removeAllViews();
        if (item.adView != null) {
            // A view can have only one parent, so the ad view leaves any earlier container before
            // addView, which would throw otherwise.
            if (item.adView.getParent() != null) {
                ((android.view.ViewGroup) item.adView.getParent()).removeView(item.adView);
            }
            container.addView(item.adView);
        }
        // Either flag triggers a load, so loadAd runs on every bind while either stays set.
        if (item.shouldLoad || item.inserted) {
            item.loadAd();
        }
    }

    /** Line-up rows: one CriteriaPair per row, the home and away players side by side in feed order (the live header is not read). */
    public static java.util.List<app.match.row.Item> buildLineupRows(java.util.List<d.e.a.a.tournament.model.Criteria> home, java.util.List<d.e.a.a.tournament.model.Criteria> away, app.live.model.LiveEvent model) {
        java.util.List<app.match.row.Item> rows = new java.util.ArrayList<>();
        int homeCount = home != null ? home.size() : 0;
        int awayCount = away != null ? away.size() : 0;
        // The row count is the longer line-up; with 11 home and 10 away players, the eleventh row
        // has a null second. Null lists count as empty.
        for (int i = 0; i < Math.max(homeCount, awayCount); i++) {
            d.e.a.a.tournament.model.CriteriaPair pair = new d.e.a.a.tournament.model.CriteriaPair();
            pair.first = i < homeCount ? home.get(i) : null;
            pair.second = i < awayCount ? away.get(i) : null;
            rows.add(pair);
        }
        return rows;
    }

    /** Inflates a live-match row (layout live_match_row). */
    public static app.live.holder.LineupViewHolder createLiveMatchHolder(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
        // Inflated with attachToRoot false so the list attaches it, while the parent still
        // supplies the layout params. The second holder argument is null.
        return new app.live.holder.LineupViewHolder(inflater.inflate(com.tcc.android.tuttoseried.R.layout.live_match_row, parent, false), null);
    }

    /** Inflates the inline ad row of a one-column list (layout banner_list). */
    public static app.common.ui.list.banner.holder.AdHolder createAdHolder(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
        return new app.common.ui.list.banner.holder.AdHolder(inflater.inflate(com.tcc.android.tuttoseried.R.layout.banner_list, parent, false));
    }

    /** Binds a live-match row: tournament, team names (short names when no name), goals, crests, and the minute (or state), stoppage time and key event of the live header. */
    public static void bindLiveMatchRow(app.live.holder.LineupViewHolder holder, d.e.a.a.tournament.model.Game game) {
        holder.tournament.setText(game.tournamentName);
        // The full name wins; the short name shows only when name is null, so an empty name shows
        // as empty.
        holder.homeName.setText(game.home.name != null ? game.home.name : game.home.shortName);
        holder.awayName.setText(game.away.name != null ? game.away.name : game.away.shortName);
        holder.homeScore.setText(game.getHomeTotal());
        holder.awayScore.setText(game.getAwayTotal());
        if (game.home.logo != null && !game.home.logo.isEmpty())
            com.squareup.picasso.Picasso.get().load(game.home.logo).into(holder.homeLogo);
        if (game.away.logo != null && !game.away.logo.isEmpty())
            com.squareup.picasso.Picasso.get().load(game.away.logo).into(holder.awayLogo);
        app.live.model.LiveEvent live = game.headers.isEmpty() ? null : game.headers.get(0);
        // A header minute of 45 shows as 45'; an empty or null minute shows the status, and no
        // header shows nothing.
        holder.minute.setText(live == null ? "" : live.minute != null && !live.minute.isEmpty() ? live.minute + "'" : live.status);
        // A stoppage time of 2 shows as +2; null or empty shows nothing.
        holder.stoppageTime.setText(live != null && live.stoppageTime != null && !live.stoppageTime.isEmpty() ? "+" + live.stoppageTime : "");
        // The key event shows whenever it is non-null, even if empty; only a null key event or a
        // missing header falls back to the score text.
        holder.event.setText(live != null && live.keyEvent != null ? live.keyEvent : game.getScoreText());
    }

    /** Binds a line-up row: each side's shirt number and player name (the team code when there is no name). */
    public static void bindLineupRow(app.news.core.common.tournament.holder.PlayerHolder holder, d.e.a.a.tournament.model.CriteriaPair pair) {
        holder.homeNumber.setText(pair.first != null && pair.first.shirt != null ? pair.first.shirt : "");
        // A missing player gives an empty cell; a player without a name shows its code.
        holder.homeName.setText(pair.first == null ? "" : pair.first.name != null ? pair.first.name : pair.first.code);
        holder.awayNumber.setText(pair.second != null && pair.second.shirt != null ? pair.second.shirt : "");
        holder.awayName.setText(pair.second == null ? "" : pair.second.name != null ? pair.second.name : pair.second.code);
    }

    /** Asks for the push token; ResultSaveListener hands it to registerPushTokenInBackground. */
    public static void requestPushToken(Context context) {
        // Only success is listened for; a failed token request has no callback here.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new ResultSaveListener(context));
    }

    /** Registers a new push token in the background (DataSaveTask, which calls registerPushToken). */
    public static void registerPushTokenInBackground(Context context, String token) {
        new DataSaveTask(context, token).execute();
    }

    /** Registers the push token with the push server, then keeps it (read back by getPushToken). */
    public static void registerPushToken(Context context, String token) throws IOException {
        // openFeed makes the request, so closing the stream right away is enough. The token is
        // stored only after the server answered below 400, since a failure throws first.
        openFeed(pushUrl(context.getString(R.string.url_code), "register", token, null)).close();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tccPreferencePushToken", token).apply();
    }

    /** The registered push token, "" while there is none. */
    public static String getPushToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("tccPreferencePushToken", "");
    }

    /** The push types the server holds for the token (its reply: the types joined by commas). */
    public static ArrayList<String> getPushTypes(String host, String token) throws IOException {
        try (Scanner scanner = new Scanner(openFeed(pushUrl(host, "subscriptions", token, null)), "UTF-8").useDelimiter("\\A")) {
            // A reply of "a , b" gives a and b; an empty reply gives a list holding one empty
            // string, not an empty list.
            return new ArrayList<>(Arrays.asList((scanner.hasNext() ? scanner.next().trim() : "").split("\\s*,\\s*")));
        }
    }

    /** Asks the push server to "subscribe" or "unsubscribe" the token to the types (CSV); true when it answered. */
    public static boolean changeSubscription(String host, String action, String token, String types) {
        try {
            // Any status below 400 counts as answered; HTTP errors and network failures both
            // return false.
            openFeed(pushUrl(host, action, token, types)).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The push server's URL for the action, token and types (null: none). */
    static URL pushUrl(String host, String action, String token, String types) throws IOException {
        // Token and types are URL-encoded as UTF-8, so a types value of a,b goes out with its
        // comma escaped.
        return new URL("https://" + host + ".push.v1.api.example/?action=" + action + "&token=" + URLEncoder.encode(token, "UTF-8")
                + (types != null ? "&type=" + URLEncoder.encode(types, "UTF-8") : ""));
    }
}
