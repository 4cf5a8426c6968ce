/*
 * A list item that carries one playlist track's URL, filled in while the schedule feed is parsed.
 */
package app.radio;

import app.match.row.Item;

public class PlaylistTrack extends Item {

	public String trackUrl;

}
