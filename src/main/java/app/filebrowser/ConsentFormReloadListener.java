/*
 * On consent form dismissal, reads the consent status, then makes a consent SDK call. That call
 * gets a ConsentLoadListener with showForm false and an AppUpdateListener failure handler, so a
 * reloaded form is stored unshown.
 */
package app.filebrowser;

import com.google.android.gms.internal.consent_sdk.zza;

import consent.ConsentForm;

public final class ConsentFormReloadListener implements ConsentForm.DismissListener {

    public final SettingsFragment fragment;

    public ConsentFormReloadListener(SettingsFragment settingsFragment) {
        fragment =  settingsFragment;
    }

    @Override
    public final void onConsentFormDismissed() {
        fragment.consentInfo.getConsentStatus();
        zza.zza(fragment.activity).zzc().zzb(new ConsentLoadListener(fragment, false), new AppUpdateListener(fragment, 1));
    }
}
