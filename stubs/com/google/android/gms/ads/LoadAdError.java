// Stand-in for the Google Mobile Ads SDK (not served here): why an ad did not load. The stand-in's
// only outcome is no fill (error code 3): the request was valid, but no ad was there to fill it.
package com.google.android.gms.ads;

/**
 * Carries no code or message here, unlike the SDK's LoadAdError.
 */
public class LoadAdError {
}
