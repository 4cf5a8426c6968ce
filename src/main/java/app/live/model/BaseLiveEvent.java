/*
 * Base row for live events, where getTimestamp returns 0 unless a subclass overrides it.
 */
package app.live.model;

import app.match.row.Item;

public class BaseLiveEvent extends Item {

    public Long getTimestamp() {
        return 0L;
    }
}
