// Stand-in for Prebid Mobile 1.x (not served here).
package org.prebid.mobile;

public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
