/*
 * Receives the result of an interstitial load and stores it on the home activity, where
 * AdFullScreenCallback later reaches it through this object. Both outcomes clear adRequested.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final HomeActivity activity;

    public InterstitialLoadCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
        activity.adRequested = false;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // The load time is kept on the activity in epoch milliseconds.
        activity.lastAdTime = new Date().getTime();
        activity.adRequested = false;
        activity.interstitialAd = interstitialAd;
        // The callback is attached before the ad is shown, so its show and dismiss events reach
        // the activity.
        FullScreenContentCallback callback = new AdFullScreenCallback(this);
        activity.interstitialAd.setFullScreenContentCallback(callback);
    }
}
