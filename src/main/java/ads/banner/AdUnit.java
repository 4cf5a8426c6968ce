package ads.banner;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * This is an Abstract Ad Unit Object
 * 
 */
public abstract class AdUnit implements Cloneable {

	/**
	 * The stored unit
	 */
	public String unit = ""; // stored unit

	/**
	 * Track string
	 */
	public String track = null;

	/**
	 * Current ad size
	 */
	public String size = null;

	/**
	 * Check if this element is currently hidden
	 */
	public boolean hidden = false;

	/**
	 * Track mode number
	 */
	public int trackMode = 3;
	/**
	 * 100 unless "copertura" is given.
	 */
	public int coverage = 100;
	public HashMap<Integer, Integer> coverageMap;

	// Pagine incluse ed escluse per questa unità, separate da virgola
	public List<String> includedPages;
	/**
	 * Both lists stay null when the option is absent; split does not trim, so entries keep any
	 * spaces.
	 */
	public List<String> excludedPages; 

	public AdUnit(JSONObject options) {
		parseOptions(options);
	}

	public abstract void loadBanner(BannerManager bannerManager, String contentUrl);
	
	public abstract void loadInterstitial(BannerManager bannerManager, String contentUrl);
	
	public abstract boolean showInterstitial(Intent intent);

	public abstract void destroy();

	public abstract void pause();

	public abstract void resume();

	/**
	 * Clone the current AdUnit object
	 * @return a new AdUnit object as a clone of this
	 */
	public AdUnit cloneUnit() {
		// Shallow copy: lists and maps are shared with the original.
		try {
			return (AdUnit) super.clone();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Return the current track string, or null if it is blank.
	 * @return The stored track string
	 */
	public String getTrack() {
		return (this.track != null && this.track.trim().length() == 0) ? null : this.track;
	}

	@Override
	public Object clone() {
		return this.cloneUnit();
	}

	/**
	 * Parse AdUnit parameters
	 *
	 * @param options JSONObject code
	 */
	public void parseOptions(JSONObject options) {

		// One bad value stops parsing of every later option, which then keep their defaults.
		try {

			if (options.has("unita")) {
				this.unit = options.getString("unita");
			}

			if (options.has("copertura")) {
				this.coverage = options.getInt("copertura");
			}

			if (options.has("copertura_map")) {
				this.coverageMap = this.parseCoverageMap(options.getString("copertura_map"));
			}

			if (options.has("size")) {
				this.size = options.getString("size");
			}

			if (options.has("track")) {
				this.track = options.getString("track");
			}

			if (options.has("track_mode")) {
				this.trackMode = options.getInt("track_mode");
			}

			if (options.has("pagine_incluse")) {
				this.includedPages = new ArrayList<String>(Arrays.asList(options.getString("pagine_incluse").split(",")));
			}

			if (options.has("pagine_escluse")) {
				this.excludedPages = new ArrayList<String>(Arrays.asList(options.getString("pagine_escluse").split(",")));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Entries are "key|value" pairs separated by commas, e.g. "1|50,2|80" gives {1=50, 2=80}.
	 * Entries without exactly one "|" are skipped; a non-numeric part throws, and parseOptions
	 * then leaves coverageMap null.
	 */
	public final HashMap<Integer, Integer> parseCoverageMap(String coverage_map) {
		ArrayList<String> myList = new ArrayList<String>(Arrays.asList(coverage_map.split(",")));
		HashMap<Integer, Integer> ris = new HashMap<Integer, Integer>();
		for (String record: myList) {
			String[] r = record.split("\\|");
			if (r.length == 2) ris.put(Integer.parseInt(r[0]), Integer.parseInt(r[1]));
		}
		
		return ris;
	}

}
