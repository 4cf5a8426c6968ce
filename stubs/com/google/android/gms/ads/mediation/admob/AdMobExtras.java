// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class AdMobExtras implements NetworkExtras {
    /**
     * The extras are dropped.
     */
    public AdMobExtras(Bundle extras) {
    }
}
