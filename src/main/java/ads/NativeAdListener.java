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
        StoreActivity storeActivity = this.activity;
        storeActivity.nativeAds.add(nativeAd);
        if (storeActivity.nativeAds.size() + storeActivity.nativeAdIndex == 3) {
            storeActivity.insertNativeAds();
        }
    }
}
