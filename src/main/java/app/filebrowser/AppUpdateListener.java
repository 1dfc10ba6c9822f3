/*
 * Handles in-app update results and consent-form load failures for SettingsFragment, reading and
 * writing its public fields. Mode 0 is the passive check: it offers the restart snackbar once an
 * update has downloaded, and resumes an immediate flow already in progress. Any other mode is the
 * user check, which starts a flexible or immediate flow or reports that the app is current. As a
 * consent failure listener it only dismisses the fragment's progress dialog. SettingsFragment
 * attaches a mode 2 and a mode 0 instance to update-info requests, and ConsentFormReloadListener
 * passes a mode 1 instance as a failure handler.
 */
package app.filebrowser;

import android.app.ProgressDialog;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.util.AppUtils;
import consent.ConsentFormLoadFailureListener;
import consent.FormError;

public final class AppUpdateListener implements OnSuccessListener, ConsentFormLoadFailureListener {
    public final SettingsFragment fragment;
    /**
     * 0 selects the passive check. Every other value, including the 1 and 2 passed by callers,
     * takes the default branch of onSuccess.
     */
    public final int mode;

    public AppUpdateListener(SettingsFragment settingsFragment, int mode) {
        this.mode = mode;
        fragment = settingsFragment;
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        ProgressDialog progressDialog = this.fragment.progressDialog;
        // Dismissal is skipped while the activity is finishing, and when no dialog was created
        // because ads are removed.
        if (progressDialog != null && !this.fragment.activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onSuccess(Object obj) {
        switch (mode) {
            case 0:
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                // Downloaded: offer the restart snackbar.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    SettingsFragment.showUpdateSnackbar(fragment);
                }
                // An update flow already in progress: the immediate flow is resumed. Request code
                // 16 matches the check in SettingsFragment.onActivityResult.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        fragment.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, fragment.getActivity(), 16);
                        // Both exits leave onSuccess with nothing more to do: break after a
                        // started flow, return after a failed start whose trace was printed.
                        break;
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            default:
                AppUpdateInfo appUpdateInfo2 = (AppUpdateInfo) obj;
                // Any availability other than an available update, including an update already in
                // progress, shows the latest-version toast.
                if (appUpdateInfo2.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // The flexible flow is preferred. Its listener is registered before the flow
                    // starts, so the DOWNLOADED state is not missed.
                    if (appUpdateInfo2.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        fragment.appUpdateManager.registerListener(fragment.installListener);
                        try {
                            fragment.appUpdateManager.startUpdateFlowForResult(appUpdateInfo2, AppUpdateType.FLEXIBLE, fragment.getActivity(), 16);
                        } catch (IntentSender.SendIntentException e2) {
                            e2.printStackTrace();
                            // A failed start removes the listener registered just above, so it
                            // does not stay attached with no flow running.
                            if (!(fragment.appUpdateManager == null || fragment.installListener == null)) {
                                fragment.appUpdateManager.unregisterListener(fragment.installListener);
                            }
                        }
                    } else if (appUpdateInfo2.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            fragment.appUpdateManager.startUpdateFlowForResult(appUpdateInfo2, AppUpdateType.IMMEDIATE, fragment.getActivity(), 16);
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
