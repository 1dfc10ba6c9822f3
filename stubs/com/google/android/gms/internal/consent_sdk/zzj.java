// Stand-in for the User Messaging Platform consent SDK (not served here): the consent information.
// An update always succeeds: consent is not required (status 1) and no form is available.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentInfoUpdate;
import consent.ConsentParams;

public final class zzj {
    /** 0 until an update has run; then 1, not required. */
    private int consentStatus;

    zzj() {
    }

    /** Answers on the main thread, later, as the SDK does. */
    public void requestConsentInfoUpdate(Activity activity, ConsentParams params,
                                         final ConsentInfoUpdate.SuccessListener onSuccess,
                                         ConsentInfoUpdate.FailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consentStatus = 1;
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }
}
