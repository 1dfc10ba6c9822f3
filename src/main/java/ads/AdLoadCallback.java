/*
 * Callback for one app-open ad request; it writes only into the AdState it was built with, which
 * is the state AppObject reads.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Stores a loaded app-open ad with its load time; either way the load is over.
 */
public final class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdState adState;

    public AdLoadCallback(AdState adState) {
        this.adState = adState;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        adState.ad = ad;
        adState.loading = false;
        adState.loadTime = new Date().getTime();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // A failed load leaves ad and loadTime as they were; only the loading flag changes.
        this.adState.loading = false;
    }
}
