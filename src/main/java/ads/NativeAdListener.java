/*
 * Per-ad callback for the store's native ad batch; it appends to StoreActivity.nativeAds and
 * starts the insertion when the batch is complete.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.sytenia.s20launcher.activity.StoreActivity;

/**
 * Collects the store's native ads. Once loaded ads plus failures reach the three requested, they
 * are put into the list (AdLoadListener counts the failures).
 */
public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final StoreActivity activity;
    public final int mode;

    public NativeAdListener(StoreActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        activity.nativeAds.add(nativeAd);
        // The test is for equality, so insertion fires once, when this ad brings the total to
        // three, e.g. a second load after one counted failure.
        if (activity.nativeAds.size() + activity.nativeAdIndex == 3) {
            activity.insertNativeAds();
        }
    }
}
