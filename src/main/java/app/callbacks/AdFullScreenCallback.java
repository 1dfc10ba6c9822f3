/*
 * Reacts to an interstitial's full-screen events for the HomeActivity held by the load callback
 * that created it.
 */
package app.callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback parent;

    public AdFullScreenCallback(InterstitialLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onAdDismissedFullScreenContent(){
        parent.activity.handlePendingAction();
    }
    @Override
    public final void onAdShowedFullScreenContent(){
        // Interstitial ads can be shown only once, so the activity's reference is dropped as soon
        // as the ad is on screen.
        parent.activity.interstitialAd = null;
    }
}
