package app.filebrowser;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Watches flexible-update progress and offers a restart once the download finishes.
 */
public final class InstallStateListener implements InstallStateUpdatedListener {
    public final SettingsFragment fragment;

    public InstallStateListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        // 11 is InstallStatus.DOWNLOADED. showUpdateSnackbar also unregisters this listener.
        if (state.installStatus() == 11) {
            SettingsFragment.showUpdateSnackbar(fragment);
        }
    }
}
