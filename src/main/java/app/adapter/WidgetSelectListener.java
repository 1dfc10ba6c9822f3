package app.adapter;

import app.model.WidgetGroup;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Expands or collapses a package's widgets. entries mixes package-name rows with
 * AppWidgetProviderInfo rows.
 */
public final class WidgetSelectListener implements View.OnClickListener {
    public final WidgetGroupAdapter adapter;
    public final boolean selected;
    public final String packageName;
    public final WidgetGroup info;
    public WidgetSelectListener(WidgetGroupAdapter widgetAdapter, boolean z, String str, WidgetGroup widgetGroup) {
        this.adapter = widgetAdapter;
        this.selected = z;
        this.packageName = str;
        this.info = widgetGroup;
    }

    @Override
    public final void onClick(View view) {
        WidgetGroupAdapter widgetAdapter = this.adapter;
        HashSet hashSet = widgetAdapter.selectedNames;
        ArrayList arrayList = widgetAdapter.entries;
        boolean z = this.selected;
        String str = this.packageName;
        if (z) {
            // Collapse only when the package row is present and has a group.
            int indexOf = arrayList.indexOf(str);
            if (indexOf != -1) {
                WidgetGroup widgetGroup = widgetAdapter.groups.get(str);
                if (widgetGroup != null) {
                    ArrayList arrayList2 = widgetGroup.widgets;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // This removes every provider of the group wherever it sits, and keeps the
                        // name rows.
                        if ((next instanceof AppWidgetProviderInfo) && arrayList2.contains(next)) {
                            it.remove();
                        }
                    }
                    hashSet.remove(str);
                    widgetAdapter.notifyDataSetChanged();
                    return;
                }
            }
            return;
        }

        ArrayList arrayList3 = this.info.widgets;
        int indexOf2 = arrayList.indexOf(this.packageName);
        if (indexOf2 != -1) {
            // On expand, the widgets go right after the package row; a package at 3 puts them from
            // 4 onward.
            arrayList.addAll(indexOf2 + 1, arrayList3);
            hashSet.add(this.packageName);
            widgetAdapter.notifyDataSetChanged();
        }
    }
}
