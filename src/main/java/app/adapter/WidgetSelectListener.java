/*
 * Toggles a package row in the widget list: when the package is not selected, its widgets are
 * inserted into adapter.entries right after the package entry, and when it is selected they are
 * removed again. Either way selectedNames is updated and the adapter is notified.
 */
package app.adapter;

import app.model.WidgetGroup;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetSelectListener implements View.OnClickListener {
    public final WidgetGroupAdapter adapter;
    /**
     * Captured when the listener is made; it does not follow later toggles.
     */
    public final boolean selected;
    public final String packageName;
    public final WidgetGroup info;
    public WidgetSelectListener(WidgetGroupAdapter widgetAdapter, boolean selected, String packageName, WidgetGroup widgetGroup) {
        this.adapter = widgetAdapter;
        this.selected = selected;
        this.packageName = packageName;
        this.info = widgetGroup;
    }

    @Override
    public final void onClick(View view) {
        ArrayList entries = adapter.entries;
        if (selected) {
            int indexOf = entries.indexOf(packageName);
            if (indexOf != -1) {
                WidgetGroup widgetGroup = adapter.groups.get(packageName);
                if (widgetGroup != null) {
                    Iterator it = entries.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // Any AppWidgetProviderInfo in the group's widgets is removed wherever it
                        // sits in entries, not only after the package entry.
                        if ((next instanceof AppWidgetProviderInfo) && widgetGroup.widgets.contains(next)) {
                            it.remove();
                        }
                    }
                    adapter.selectedNames.remove(packageName);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }

        int packageIndex = entries.indexOf(this.packageName);
        if (packageIndex != -1) {
            // Example: entries [pkgA, pkgB] with pkgA widgets [w1, w2] become [pkgA, w1, w2,
            // pkgB].
            entries.addAll(packageIndex + 1, this.info.widgets);
            adapter.selectedNames.add(this.packageName);
            adapter.notifyDataSetChanged();
        }
    }
}
