/*
 * One schedule entry. It holds display text, start and end times as HH:MM strings, a podcast id
 * where 0 means none, and on-air and repeat flags.
 */
package app.radio;

import app.match.row.Item;

public class RadioProgram extends Item {

	public String programId;
	public String title;
	public String startTime;
	public String endTime;
	public String description;
	public String longDescription;
	public CharSequence htmlDescription;
	public String thumbUrl;
	public int podcastId = 0;
	public boolean onAir = false;
	public boolean replica = false;

}
