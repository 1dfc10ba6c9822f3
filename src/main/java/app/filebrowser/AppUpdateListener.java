package app.filebrowser;

import android.app.ProgressDialog;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.util.AppUtils;
import consent.ConsentFormLoadFailureListener;
import consent.FormError;

/**
 * Handles Play Core update-info results and consent form load failures. Mode 0 resumes or finishes
 * an update. Any other mode starts a new update check.
 */
public final class AppUpdateListener implements OnSuccessListener, ConsentFormLoadFailureListener {
    public final SettingsFragment fragment;
    public final int mode;

    public AppUpdateListener(SettingsFragment settingsFragment, int i) {
        mode = i;
        fragment = settingsFragment;
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        ProgressDialog progressDialog = this.fragment.progressDialog;
        // progressDialog exists only when ads are not removed. A finishing activity is not
        // touched.
        if (progressDialog != null && !this.fragment.activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onSuccess(Object obj) {
        switch (mode) {
            case 0:
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                // 11 is InstallStatus.DOWNLOADED: offer the restart snackbar.
                if (appUpdateInfo.installStatus() == 11) {
                    SettingsFragment.showUpdateSnackbar(fragment);
                }
                // 3 means an update flow is already in progress, so the immediate flow (type 1) is
                // resumed. Request code 16 matches the check in SettingsFragment.onActivityResult.
                if (appUpdateInfo.updateAvailability() == 3) {
                    int i = SettingsFragment.noFlag;
                    try {
                        fragment.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, fragment.getActivity(), 16);
                        break;
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            default:
                AppUpdateInfo appUpdateInfo2 = (AppUpdateInfo) obj;
                // 2 means an update is available. Any other value, including an update already in
                // progress, shows the latest-version toast.
                if (appUpdateInfo2.updateAvailability() == 2) {
                    // Flexible (type 0) is preferred. Its listener is registered before the flow
                    // starts, so the DOWNLOADED state is not missed.
                    if (appUpdateInfo2.isUpdateTypeAllowed(0)) {
                        fragment.appUpdateManager.registerListener(fragment.installListener);
                        try {
                            fragment.appUpdateManager.startUpdateFlowForResult(appUpdateInfo2, 0, fragment.getActivity(), 16);
                        } catch (IntentSender.SendIntentException e2) {
                            e2.printStackTrace();
                            // If the flow could not start, the listener is dropped again.
                            if (!(fragment.appUpdateManager == null || fragment.installListener == null)) {
                                fragment.appUpdateManager.unregisterListener(fragment.installListener);
                            }
                        }
                    } else if (appUpdateInfo2.isUpdateTypeAllowed(1)) {
                        int i2 = SettingsFragment.noFlag;
                        try {
                            fragment.appUpdateManager.startUpdateFlowForResult(appUpdateInfo2, 1, fragment.getActivity(), 16);
                        } catch (IntentSender.SendIntentException e3) {
                            e3.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.showToast(fragment.activity, "You have latest version");
                }
                break;
        }
    }
}
