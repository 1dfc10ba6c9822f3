/*
 * Relies on the static appWidgetHost and appWidgetManager on HomeActivity, so both must exist
 * before onWidgetSelected runs. side is only stored here and never read.
 */
package widgetpicker;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;

import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * What the widget picker calls with the chosen provider: allocates an id from the home screen's
 * widget host and binds it to the provider, then hands it to configureWidget. Where the platform
 * refuses to bind, the user is asked to allow it; the answer comes back to HomeActivity with
 * REQUEST_BIND_WIDGET.
 */
public final class WidgetBindHandler {

    public final WidgetPlacementHandler host;
    /** Passed on by the picker's creator. */
    public final int side;

    public WidgetBindHandler(WidgetPlacementHandler host, int side) {
        this.host = host;
        this.side = side;
    }

    public void onWidgetSelected(AppWidgetProviderInfo info) {
        // The id is allocated before the bind attempt, so the same id can travel in the bind
        // intent when the silent bind is refused.
        int id = HomeActivity.appWidgetHost.allocateAppWidgetId();
        if (HomeActivity.appWidgetManager.bindAppWidgetIdIfAllowed(id, info.provider)) {
            host.configureWidget(info, id);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            // The bind action needs both extras: the id to bind and the provider to bind it to.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
            // The request is started from the placement handler's activity, so the result arrives
            // at that activity's onActivityResult under this request code.
            host.activity.startActivityForResult(intent, HomeActivity.REQUEST_BIND_WIDGET);
        }
    }
}
