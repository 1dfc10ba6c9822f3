package ads;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The app-open ad and its state, held once by AppObject.
 */
public final class AdState {
    /** The loaded ad, or null when none is cached. */
    public AppOpenAd ad;
    /** True from the load request until it loads or fails. */
    public boolean loading;
    /** True while the ad is on screen. */
    public boolean showing;
    /** True while FullScreenImageActivity waits for a result; ads are not loaded meanwhile. */
    public boolean awaitingResult;
    /** When the ad loaded, in milliseconds since the epoch. */
    public long loadTime;
}
