// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile.addendum;

/** Why a creative's size was not found. */
public class PbFindSizeError {
    private final String description;

    public PbFindSizeError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
