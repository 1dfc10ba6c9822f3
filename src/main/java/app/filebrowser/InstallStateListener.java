/*
 * Watches install progress during a flexible update that AppUpdateListener started, and shows the
 * fragment's restart snackbar once the download finishes. It is registered just before the
 * flexible flow starts.
 */
package app.filebrowser;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final SettingsFragment fragment;

    public InstallStateListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        // showUpdateSnackbar also unregisters this listener.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            SettingsFragment.showUpdateSnackbar(fragment);
        }
    }
}
