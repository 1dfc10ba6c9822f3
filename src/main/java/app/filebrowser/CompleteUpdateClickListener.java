/*
 * Snackbar restart action: asks the fragment's update manager to complete a downloaded flexible
 * update, which installs it and restarts the app.
 */
package app.filebrowser;

import android.view.View;

public final class CompleteUpdateClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;

    public CompleteUpdateClickListener(SettingsFragment settingsFragment) {
        fragment =  settingsFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.appUpdateManager.completeUpdate();
    }
}
