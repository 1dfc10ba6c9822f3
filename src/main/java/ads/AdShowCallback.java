/*
 * Dismissal handler for a shown app-open ad: it resets the shared AdState, runs the waiting
 * holder, then requests a new ad through the application object.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.sytenia.s20launcher.AppObject;

import listener.CallbackHolder;

/**
 * Follows a shown app-open ad. When it is dismissed, the ad is dropped, the showing flag is
 * cleared, the holder runs and the next ad is requested (the window rule of
 * AppObject.loadAppOpenAd decides whether it loads).
 */
public final class AdShowCallback extends FullScreenContentCallback {
    public final AdState adState;
    public final CallbackHolder holder;
    public final Activity activity;

    public AdShowCallback(AdState adState, CallbackHolder holder, Activity activity) {
        this.adState = adState;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The state is reset before the holder runs, so the holder and the next load request see
        // no cached ad and no ad on screen.
        adState.ad = null;
        adState.showing = false;
        this.holder.onShowAdComplete();
        ((AppObject) this.activity.getApplication()).loadAppOpenAd();
    }
}
