/*
 * When started, writes the fragment's selected package names as the hidden-apps list, then
 * finishes the host activity.
 */
package app.filebrowser;

import com.sytenia.s20launcher.R;

import app.util.AppSettings;

public final class SaveSelectionThread extends Thread {

    public final HideAppsFragment fragment;

    public SaveSelectionThread(HideAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AppSettings.getStore().saveList(R.string.pk_hidden_apps, fragment.selectedApps);
        fragment.hostActivity.finish();
    }
}
