// Stand-in for the Google Mobile Ads SDK (not served here): callbacks of a banner or native ad load.
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist here; the SDK class also has open, close, click and impression
 * callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
