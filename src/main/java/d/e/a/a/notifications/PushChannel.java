package d.e.a.a.notifications;

import app.match.row.Item;

public abstract class PushChannel extends Item {
	public String title;
	public String types;
	public String selection;
	public String thumbUrl;
	public String description;
	public int flags = 0;
	public boolean loading = false;

	public boolean hasFlag(int flag) {
		return (flags & flag) == flag;
	}

	/**
	 * Rebuilds flags from scratch. Bit 2^i is set when a selection entry starts with
	 * getTypes()[i]; for example, with types {"a","b"}, the selection "b1" gives 2, and so does
	 * "b1,b2".
	 */
	public void setSelection(String selection) {
		this.selection = selection.trim();

		flags = 0;
		for (String sel : this.selection.split(",")) {
			int i = 1;
			for (String str : getTypes()) {
				if (sel.startsWith(str)) {
					flags |= i;
				}
				i *= 2;
			}
		}
	}

	public abstract PushChannel copy();

	public abstract String[] getTypes();
}
