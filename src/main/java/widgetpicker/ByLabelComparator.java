/*
 * Orders widget provider infos by the label stored for their package, comparing labels without
 * regard to case.
 */
package widgetpicker;

import android.appwidget.AppWidgetProviderInfo;

import java.util.Comparator;
import java.util.HashMap;

public final class ByLabelComparator implements Comparator {

    public final HashMap labels;

    public ByLabelComparator(HashMap labels) {
        this.labels = labels;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        AppWidgetProviderInfo a = (AppWidgetProviderInfo) o1;
        AppWidgetProviderInfo b = (AppWidgetProviderInfo) o2;
        String pkg1 = a.provider.getPackageName();
        // Labels are looked up by package name; a missing label counts as empty and so sorts
        // before every named package, and two providers from one package compare equal.
        String label1 = (String) labels.get(pkg1);
        String label2 = (String) labels.get(b.provider.getPackageName());
        if (label1 == null) label1 = "";
        if (label2 == null) label2 = "";
        return label1.compareToIgnoreCase(label2);
    }
}
