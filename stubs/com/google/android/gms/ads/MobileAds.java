// Stand-in for the Google Mobile Ads SDK (not served here): there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** Does nothing: the stand-in needs no set-up. */
    public static void initialize(Context context) {
    }
}
