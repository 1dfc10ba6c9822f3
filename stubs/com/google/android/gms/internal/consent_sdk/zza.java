// Stand-in for the User Messaging Platform consent SDK (not served here): the entry point that
// gives the consent information (zzb) and the form loader (zzc).
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class zza {
    private static zza instance;

    private final zzj consentInformation = new zzj();
    private final ConsentFormLoader formLoader = new ConsentFormLoader();

    private zza() {
    }

    /** One per process, as the consent state is. */
    public static synchronized zza zza(Context context) {
        if (instance == null) {
            instance = new zza();
        }
        return instance;
    }

    public zzj zzb() {
        return consentInformation;
    }

    public ConsentFormLoader zzc() {
        return formLoader;
    }
}
