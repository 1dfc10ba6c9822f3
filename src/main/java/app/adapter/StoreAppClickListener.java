/*
 * Handles the action button of a store app row: for an installed app it starts the package's
 * launch activity, otherwise it shows a StoreRedirectDialog for that package.
 */
package app.adapter;

import app.model.AppEntry;

import android.content.Intent;
import android.view.View;

import app.analytics.StoreRedirectDialog;

import com.sytenia.s20launcher.activity.StoreActivity;

public final class StoreAppClickListener implements View.OnClickListener {
    public final StoreAdapter adapter;
    public final boolean installed;
    public final AppEntry app;

    public StoreAppClickListener(StoreAdapter storeAdapter, boolean installed, AppEntry appEntry) {
        this.adapter = storeAdapter;
        this.installed = installed;
        this.app = appEntry;
    }

    @Override
    public final void onClick(View view) {
        StoreActivity storeActivity = adapter.activity;
        if (installed) {
            Intent launchIntentForPackage = storeActivity.getPackageManager().getLaunchIntentForPackage(app.packageName);
            // A package with no launcher activity, or one no longer installed since the row was
            // bound, yields null and the click does nothing.
            if (launchIntentForPackage != null) {
                storeActivity.startActivity(launchIntentForPackage);
                return;
            }
            return;
        }
        new StoreRedirectDialog(storeActivity, app.packageName).showDialog();
    }
}
