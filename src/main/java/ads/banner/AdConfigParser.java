/*
 * Downloads the banner ad configuration as JSON, caches it on disk and turns it into an AdConfig
 * of zones and ad units. ConfigDownloadTask fetches the feed on a background thread into
 * cacheFilePath plus ".tmp". It promotes that file to cacheFilePath only when the body parses as
 * JSON with a tcc.data entry, and then returns the JSON. On the main thread onPostExecute hands
 * the JSON to parseConfig, which builds an AdZone per zone entry and an AdUnit per network through
 * parseUnit, then stores the result on the application. cacheFilePath must be set before the task
 * runs, since both the temporary and the kept file are named from it.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.tuttoseried.R;

import d.b.b.c.g.a.tr1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This is a raw parser for ad calls returning a not fully parsed AdConfig Object
 * 
 */
public class AdConfigParser {

	/**
	 * Stored application Context
	 */
	public Context context;

	/**
	 * Absolute path of the stored cache file
	 */
	public String cacheFilePath;

	/**
	 * AdConfigParser constructor
	 * @param context current application context object
	 */
	public AdConfigParser(Context context) {
		this.context = context;
	}

	/**
	 * Parse a JSONObject into a {@link ads.banner.AdConfig} object
	 *
	 * This method is called by ConfigDownloadTask.onPostExecute
	 *
	 * @param json JSONObject response
	 * @return parsed {@link ads.banner.AdConfig}
	 */
	public AdConfig parseConfig(JSONObject json) {

		// This object is returned even on failure: a missing tcc object yields an empty config,
		// and an error part-way keeps the zones already put.
		AdConfig adConfig = new AdConfig(context);

		try {
			if (json.getJSONObject("tcc").has("data")) {
				adConfig.data = (json.getJSONObject("tcc").getString("data"));
			}
			if (json.getJSONObject("tcc").has("seriale")) {
				adConfig.serial = (json.getJSONObject("tcc").getString("seriale"));
			}

			if (json.getJSONObject("tcc").has("zone")) {
				JSONArray zone = json.getJSONObject("tcc").getJSONArray("zone");
				for (int i = 0; i < zone.length(); i++) {
					JSONObject val = zone.getJSONObject(i);
					// Entries without a zona object are skipped silently, while a zona without
					// codice throws and ends parsing of every later zone.
					if (val.has("zona")) {
						JSONObject zv = val.getJSONObject("zona");
						String code = zv.getString("codice");
						int frequencyCap = 0;
						String size = null;
						String position = null;
						if (zv.has("frequency_cap")) {
							frequencyCap = zv.getInt("frequency_cap");
						}
						if (zv.has("size")) {
							size = zv.getString("size");
						}
						if (zv.has("position")) {
							position = zv.getString("position");
						}
						AdUnit _backup = null;
						if (zv.has("backup")) {
							// A backup whose tipo is not recognised comes back null from parseUnit
							// and reaches AdZone as null.
							_backup = this.parseUnit(zv.getJSONObject("backup").getJSONObject("network"));
						}
						AdZone adZone = new AdZone(code, frequencyCap, size, position, _backup);

						if (zv.has("networks")) {
							JSONArray networks = zv.getJSONArray("networks");
							for (int y = 0; y < networks.length(); y++) {
								JSONObject network = networks.getJSONObject(y).getJSONObject("network");
								AdUnit adUnit = this.parseUnit(network);
								// Unrecognised network types give null and are left out, so units
								// holds only the supported networks, in feed order.
								if (adUnit != null) adZone.units.add(adUnit);
							}
						}
						// A repeated codice replaces the earlier zone stored under that key.
						adConfig.zones.put(code, adZone);
					}
				}
			}

		} catch (Exception e) {
			// Errors are reported only when the context is an Activity, and its application is
			// cast to TCCApplication; otherwise they are dropped.
			if (context instanceof Activity) {
				TCCApplication application = (TCCApplication) ((Activity) this.context).getApplication();
				application.reportError(e.getMessage(), false);
			}
		}

		return adConfig;

	}

	public final AdUnit parseUnit(JSONObject network) throws JSONException {
		// Maps tipo to a unit class: html, adx or admob, native, dfp. Any other value returns
		// null, and a missing tipo throws JSONException to the caller.
		String type = network.getString("tipo");
		AdUnit unit = null;
		if (type.equals("html")) {
			unit = new HtmlBannerAd(network);
		}
		if (type.equals("adx") || type.equals("admob")) {
			// AdMob units take their theme color from this resource, and AdMobUnit keeps only its
			// RGB part as hex.
			int backgroundColor = ContextCompat.getColor(context, R.color.tmw_background_dark);
			unit = new AdMobUnit(network, backgroundColor);
		}
		if (type.equals("native")) {
			unit = new PublisherAdProvider(network);
		}
		if (type.equals("dfp")) {
			unit = new DfpUnit(network);
		}
		return unit;
	}

	/**
	 * Config Downloader Task extends AsyncTask
	 */
	public class ConfigDownloadTask extends AsyncTask {

		/**
		 * Ads Request Data String
		 */
		public String requestData;

		/**
		 * Public Task constructor adding a requestData String as param.
		 * @param requestData Ads Request Data String
		 */
		public ConfigDownloadTask(String requestData) {
			this.requestData = requestData;
		}


		/**
		 * Overwrites the temporary file on every download, copying the stream in 4096-byte chunks;
		 * the caller owns and closes the input stream.
		 */
		public void writeToFile(InputStream in) throws IOException {
			File file = new File (AdConfigParser.this.cacheFilePath + ".tmp");

			// Closed on a failed read too, so no file handle is left open.
			try (FileOutputStream out = new FileOutputStream(file)) {
				byte buf[] = new byte[4096];
				int len;

				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			}
		}

		@Override
		public Object doInBackground(Object... params) {

			JSONObject ret = null;
			AdvertisingIdClient.Info adInfo = null;

			// A failure to get the advertising ID info is ignored, so the config download still
			// runs.
			try {
				 adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AdConfigParser.this.context);
			} catch (Exception e) {
			}

			try {

				if (adInfo != null) {
					adInfo.getId();
					adInfo.isLimitAdTrackingEnabled();
				}

				String urlCode = context.getResources().getString(R.string.url_code);
				boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
				String packageName = "";
				String packageVersion = "";
				try {
					PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// If the package lookup fails, both parts stay empty and app_name and
					// app_version are left out of the URL.
					packageName = "&app_name=" + pi.packageName;
					packageVersion = "&app_version=" + pi.versionName;
				} catch (Exception e) {
					packageVersion = "";
				}
				String data = "";
				if (requestData != null && requestData.length() > 0) {
					// For example requestData abc appends &data=abc, while null or empty adds
					// nothing.
					data = "&data=" + requestData;
				}

				// The stream is closed once writeToFile has copied it; a network or write error
				// jumps to the outer catch and the task returns null.
				try (InputStream in = tr1.openFeed(new URL("https://"+urlCode+".banner.v1.adservice.example/?os=1&istablet="+isTablet+packageName+packageVersion+data))) {
					writeToFile(in);
				}

				File fileTmp = new File(AdConfigParser.this.cacheFilePath + ".tmp");

				if (fileTmp.exists()) {

					BufferedReader br = new BufferedReader(new FileReader(AdConfigParser.this.cacheFilePath + ".tmp"));
					String line;
					String res = "";
					// Lines that are exactly false are dropped and the rest are joined without
					// newlines, so a body of only false leaves res empty and the file is deleted.
					while ((line = br.readLine()) != null) {
						if (!line.equals("false"))
							res += line;
					}
					br.close();

					if (!res.equals("")) {
						try {
							JSONObject jsonResponse = new JSONObject(res);
							if (jsonResponse.getJSONObject("tcc").has("data")) {
								// Only a body with tcc.data replaces the kept cache file; a
								// missing tcc object throws JSONException and the temporary file
								// is deleted below.
								fileTmp.renameTo(new File(AdConfigParser.this.cacheFilePath));
								ret = jsonResponse;
							} else {
								fileTmp.delete();
							}
						} catch (JSONException e) {
							fileTmp.delete();
						}
					} else {
						fileTmp.delete();
					}
				}

			} catch (Exception e) {
			}

			// null means no usable config was fetched this time.
			return ret;

		}

		@Override
		public void onPostExecute(Object result) {

			JSONObject res = (JSONObject) result;
			// A null result leaves the application's existing adConfig unchanged; otherwise a new
			// parser on the same Activity context builds the replacement.
			if (res != null) {
				if (context instanceof android.app.Activity) {
					TCCApplication application = (TCCApplication) ((Activity) context).getApplication();
					application.adConfig = new AdConfigParser((Activity) context).parseConfig(res);
				}
			}

		}

	}

}
