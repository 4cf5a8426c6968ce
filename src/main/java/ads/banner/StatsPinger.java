/*
 * Sends one tracking ping for an ad request by HTTP GET, on the thread that
 * BannerManager.trackRequest starts. The query adds os=1, the manager's serial, the app's package
 * and version names, the page and the error code to the base URL. The page and the error code are
 * URL-encoded, while the serial and the package details are not. Only the response status is read,
 * and every exception is swallowed, so a failed ping is dropped.
 */
package ads.banner;

import android.content.pm.PackageInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StatsPinger implements Runnable {
    public final BannerManager manager;
    public final String page;
    public final String baseUrl;
    public final String errorCode;

    public StatsPinger(BannerManager manager, String page, String url, String errorCode) {
        this.manager = manager;
        this.page = page;
        this.baseUrl = url;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Left empty when the package lookup fails, so the ping goes out without app details.
        String app_name = "";
        String app_version = "";

        try {
            PackageInfo pInfo = manager.context.getPackageManager().getPackageInfo(manager.context.getPackageName(), 0);

            app_name = "&app_name=" + pInfo.packageName;
            app_version = "&app_version=" + pInfo.versionName;
        }
        catch(Exception ignored) { }

        HttpURLConnection conn = null;
        try {
            String pag = "";
            if(page != null && page.trim().length() > 0) {
                pag = "&pagina=" + URLEncoder.encode(page, "UTF-8");
            }

            String serial = "";
            // A null serial throws here, and the catch below drops the ping.
            if(manager.serial.trim().length() > 0) {
                serial = "&seriale=" + manager.serial;
            }

            // Every parameter starts with '&'. A base with no '?' becomes base?&os=1…, while a
            // base that already has a query, such as t?id=4, becomes t?id=4&os=1….
            String separator = "?";

            if(baseUrl.contains("?")) {
                separator = "";
            }

            String queryString = baseUrl + separator + "&os=1" + serial + app_name + app_version + pag;

            if(errorCode != null) {
                queryString += "&errcode=" + URLEncoder.encode(errorCode, "UTF-8");
            }

            URL trackUrl = new URL(queryString);
            conn = (HttpURLConnection) trackUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(2000);
            conn.connect();

            // Reading the response message makes the request complete; the reply itself is
            // discarded.
            conn.getResponseMessage();
        }
        catch(Exception ignored) { }
        finally {
            // Disconnected on a failed connect or read too, so the socket is released.
            if(conn != null) {
                conn.disconnect();
            }
        }
    }
}
