// Stand-in for the Google Mobile Ads SDK (not served here): native ad loads; each requested ad
// fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports one no-fill failure for each of the count ads asked for. */
    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            NoFill.post(new NoFill.Callback() {
                @Override
                public void onFailed(LoadAdError error) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                }
            });
        }
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * Context and ad unit id are ignored; the SDK uses them for its requests.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** The listener would get each loaded ad; with no fill it is never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
