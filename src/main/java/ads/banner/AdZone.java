/*
 * Holds one ad zone's settings as public fields that callers read and change directly; the
 * constructor sets the scalar settings and the backup unit, while units starts as an empty list
 * for callers to fill.
 */
package ads.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed ad zone ("zona"): its units in config order and the backup unit used once they fail.
 */
public class AdZone {

	public String code;

	/**
	 * Seconds between two requests of this zone ("frequency_cap"); 0 allows every request.
	 */
	public int refresh;

	public String size;

	/**
	 * Row index of an inline ad in its list, as given by "position".
	 */
	public String position;

	public List<AdUnit> units = new ArrayList<AdUnit>();

	public AdUnit fallback;

	public AdZone(String code, int frequencyCap, String size, String position, AdUnit backup) {
		this.code = code;
		this.refresh = frequencyCap;
		this.size = size;
		this.position = position;
		this.fallback = backup;
	}

}
