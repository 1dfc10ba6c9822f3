// Stand-in for the Google Mobile Ads SDK (not served here): every load ends with no fill, reported
// later on the main thread as the SDK reports its results.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    /** Posts onFailed(error) with a fresh no-fill LoadAdError to the main thread. */
    public static void post(final Callback onFailed) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailed.onFailed(new LoadAdError());
            }
        });
    }

    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
