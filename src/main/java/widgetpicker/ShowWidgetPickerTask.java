/*
 * UI-thread step of the widget picker. It closes the progress dialog, sorts the providers by app
 * label and groups them per label into the given groups map. It then shows them in a dialog whose
 * list comes from WidgetGroupAdapter, with a WidgetBindHandler for the same host and side
 * receiving selections.
 */
package widgetpicker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetProviderInfo;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WidgetGroupAdapter;
import app.analytics.DialogHolder;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.WidgetGroup;

public final class ShowWidgetPickerTask implements Runnable {

    public final WidgetPlacementHandler host;
    public final ProgressDialog progressDialog;
    public final List providers;
    public final HashMap labels;
    public final LinkedHashMap groups;
    public final int side;

    public ShowWidgetPickerTask(
            WidgetPlacementHandler host,
            ProgressDialog progressDialog,
            List providers,
            HashMap labels,
            LinkedHashMap groups,
            int side) {
        this.host = host;
        this.progressDialog = progressDialog;
        this.providers = providers;
        this.labels = labels;
        this.groups = groups;
        this.side = side;
    }

    @Override
    public final void run() {
        Dialog dialog = progressDialog;
        // Any exception from checking or dismissing the progress dialog is printed and ignored, so
        // the picker still opens.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorts the shared providers list in place, using the labels filled by
        // LoadWidgetLabelsTask.
        Collections.sort(providers, new ByLabelComparator(labels));
        // Group the providers by their application label
        for (Object item : providers) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            String packageName = info.provider.getPackageName();
            String label = (String) labels.get(packageName);
            // groups is a LinkedHashMap filled in sorted order, so the groups come out ordered by
            // label; packages that share a label share one group, which keeps the first package's
            // name.
            WidgetGroup group = (WidgetGroup) groups.get(label);
            if (group == null) {
                group = new WidgetGroup();
                group.packageName = packageName;
                group.widgets = new ArrayList<>();
                groups.put(label, group);
            }
            group.widgets.add(info);
        }
        WidgetBindHandler selectListener = new WidgetBindHandler(host, side);
        HomeActivity activity = host.activity;
        // The holder is handed to the adapter before the dialog exists; the created dialog is
        // stored in it just before it is shown.
        DialogHolder holder = new DialogHolder();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.WidgetPickerDialogTheme);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(wrapper);
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new WidgetGroupAdapter(holder, activity, groups, selectListener));
        builder.setView(view);
        (holder.dialog = builder.create()).show();
    }
}
