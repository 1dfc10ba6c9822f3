/*
 * Background step of the widget picker. It resolves an application label for each provider's
 * package into the shared labels map. It then sets the one-element done flag and posts a
 * ShowWidgetPickerTask to the UI thread with the same providers, labels, groups, progress dialog
 * and side.
 */
package widgetpicker;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class LoadWidgetLabelsTask implements Runnable {

    public final WidgetPlacementHandler host;
    public final List providers;
    public final HashMap labels;
    public final PackageManager packageManager;
    public final boolean[] done;
    public final ProgressDialog progressDialog;
    public final LinkedHashMap groups;
    public final int side;

    public LoadWidgetLabelsTask(
            WidgetPlacementHandler host,
            List providers,
            HashMap labels,
            PackageManager packageManager,
            boolean[] done,
            ProgressDialog progressDialog,
            LinkedHashMap groups,
            int side) {
        this.host = host;
        this.providers = providers;
        this.labels = labels;
        this.packageManager = packageManager;
        this.done = done;
        this.progressDialog = progressDialog;
        this.groups = groups;
        this.side = side;
    }

    @Override
    public final void run() {
        // Resolve an application label for every widget provider package
        for (Object item : providers) {
            String packageName = ((AppWidgetProviderInfo) item).provider.getPackageName();
            // A package with several widgets is resolved once; a package the manager cannot find
            // is labelled with its own package name, so every provider ends with a non-null label.
            if (!labels.containsKey(packageName)) {
                try {
                    labels.put(packageName, packageManager.getApplicationLabel(
                            packageManager.getApplicationInfo(packageName, 0)).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    labels.put(packageName, packageName);
                }
            }
        }
        // Set after the loop and before the hand-off, so it is true only once every package has a
        // label.
        done[0] = true;
        ShowWidgetPickerTask task = new ShowWidgetPickerTask(host, progressDialog, providers, labels, groups, side);
        host.activity.runOnUiThread(task);
    }
}
