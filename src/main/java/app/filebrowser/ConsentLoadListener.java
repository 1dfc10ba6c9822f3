/*
 * Stores a loaded consent form on SettingsFragment and dismisses its progress dialog. With
 * showForm true, the form is also shown, and its dismissal triggers a reload through
 * ConsentFormReloadListener. A user tap passes true; the reload after dismissal passes false.
 */
package app.filebrowser;

import consent.ConsentForm;
import consent.ConsentFormLoadSuccessListener;

public final class ConsentLoadListener implements ConsentFormLoadSuccessListener {
    public final SettingsFragment fragment;
    public final boolean showForm;

    public ConsentLoadListener(SettingsFragment settingsFragment, boolean showForm) {
        fragment = settingsFragment;
        this.showForm = showForm;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        fragment.consentForm = consentForm;
        if (fragment.progressDialog != null && !fragment.activity.isFinishing()) {
            fragment.progressDialog.dismiss();
        }
        if (showForm) {
            fragment.consentForm.show(fragment.activity, new ConsentFormReloadListener(fragment));
        }
    }
}
