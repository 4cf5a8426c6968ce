// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile.addendum;

/** Why a creative's size was not found. */
public class PbFindSizeError {
}
