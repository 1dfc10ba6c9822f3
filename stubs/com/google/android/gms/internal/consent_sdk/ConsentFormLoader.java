// Stand-in for the User Messaging Platform consent SDK (not served here): loads the consent form.
// There is never a form, so each load reports a FormError on the main thread.
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

import consent.ConsentFormLoadFailureListener;
import consent.ConsentFormLoadSuccessListener;
import consent.FormError;

public final class ConsentFormLoader {
    ConsentFormLoader() {
    }

    public void zzb(ConsentFormLoadSuccessListener onLoaded, final ConsentFormLoadFailureListener onFailed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailed.onConsentFormLoadFailure(new FormError());
            }
        });
    }
}
