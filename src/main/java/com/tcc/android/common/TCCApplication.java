/*
 * Keeps one ad configuration for the app process. The first getAdConfig call loads any cached copy
 * and starts a download; later calls return the stored value. reportError is where errors are
 * logged and, optionally, shown.
 */
package com.tcc.android.common;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Scanner;

import org.json.JSONObject;

import ads.banner.AdConfig;
import ads.banner.AdConfigParser;

/**
 * The app's Application: holds the ad configuration and the error sink.
 */
public class TCCApplication extends Application {

	/**
	 * The current ad configuration; the config download replaces it when it lands.
	 */
	public AdConfig adConfig;

	public AdConfigParser adConfigParser;

	/**
	 * On the first call reads the cached config (empty if none) and starts its download.
	 */
	public AdConfig getAdConfig(Activity activity) {
		// The parser doubles as the first-call flag and is set before anything can fail, so a
		// failed cache read is never retried.
		if (adConfigParser == null) {
			adConfigParser = new AdConfigParser(activity);
			adConfigParser.cacheFilePath = new File(getCacheDir(), "adconfig.json").getPath();
			adConfig = new AdConfig(activity);
			File cache = new File(adConfigParser.cacheFilePath);
			if (cache.exists()) {
				try (Scanner scanner = new Scanner(cache, "UTF-8")) {
					// The \A delimiter makes next return the whole file. An empty file throws,
					// which the catch reports, leaving the empty config in place.
					adConfig = adConfigParser.parseConfig(new JSONObject(scanner.useDelimiter("\\A").next()));
				} catch (Exception e) {
					reportError(e.getMessage(), false);
				}
			}
			adConfigParser.new ConfigDownloadTask(adConfig.data).execute();
		}
		return adConfig;
	}

	/**
	 * Logs the error, and shows it in a toast when show is true.
	 */
	public void reportError(String message, boolean show) {
		Log.e("TCCApplication", String.valueOf(message));
		if (show) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

}
