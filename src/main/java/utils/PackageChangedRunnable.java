/*
 * Scans the activity's themes list for AppEntry rows whose package name matches. It tells the
 * adapter that each matching position changed, so only those rows rebind.
 */
package utils;

import app.model.AppEntry;

import com.sytenia.s20launcher.activity.StoreActivity;

/**
 * Runs on the UI thread after a package was installed or removed while the store is open: the row
 * of that package is bound again, so its button follows the new state.
 */
public final class PackageChangedRunnable implements Runnable {
    public final int mode;
    public final StoreActivity activity;
    public final String packageName;

    public PackageChangedRunnable(int mode, StoreActivity activity, String packageName) {
        this.mode = mode;
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // The loop does not stop at the first match, so every row of that package is rebound. The
        // instanceof test skips entries of other types in the list.
        for (int i = 0; i < activity.themes.size(); i++) {
            Object item = activity.themes.get(i);
            if (item instanceof AppEntry && ((AppEntry) item).packageName.equals(this.packageName)) {
                activity.adapter.notifyItemChanged(i);
            }
        }
    }
}
