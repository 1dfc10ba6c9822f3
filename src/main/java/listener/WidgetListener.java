/*
 * Two steps for a newly bound widget id: configureWidget when the provider needs setup, then
 * placeWidget to put it on the page.
 */
package listener;

import android.appwidget.AppWidgetProviderInfo;

/**
 * Takes a bound widget id on to the desktop: through the provider's configure activity when it
 * has one, then placed on the current page.
 */
public interface WidgetListener {

    void configureWidget(AppWidgetProviderInfo appWidgetProviderInfo, int widgetId);

    void placeWidget(int widgetId);
}
