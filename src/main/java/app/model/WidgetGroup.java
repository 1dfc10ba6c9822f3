/*
 * Groups widget providers by app: the picker fills the mutable list and records the package.
 */
package app.model;

import android.appwidget.AppWidgetProviderInfo;

import java.util.ArrayList;

/**
 * The widget providers of one app, as the widget picker lists them under the app's label.
 */
public class WidgetGroup {

    /** Package of the first provider seen under this label. */
    public String packageName;
    public ArrayList<AppWidgetProviderInfo> widgets;
}
