package ads.banner;

import android.content.Context;

import java.util.HashMap;

/**
 *
 * This is a raw wrapper to handle the parsed result from {@link ads.banner.AdConfigParser}
 * 
 */
public class AdConfig {

	/**
	 * AdZone Map where the zone Code is the key
	 */
	public HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
	
	/**
	 * Segment Serial String for this response
	 */
	public String serial = "";
	
	/**
	 * Segment Data String for this response
	 */
	public String data = "";

	/**
	 * Application context.
	 */
	public Context context;

	/**
	 * Config constructor.
	 * @param context
	 */
	public AdConfig(Context context) {
		this.context = context;
	}

	/**
	 * Return an {@link AdZone} parsed response object
	 * 
	 * @param code AdZone code
	 * @return AdZone Object, null if not found
	 */
	public AdZone getZone (String code) {
		// Returns null for an unknown code; parseConfig always stores a non-null AdZone, so null
		// here means the code was absent.
		if (zones.containsKey(code)) {
			return zones.get(code);
		} else {
			return null;
		}
	}
	
}
