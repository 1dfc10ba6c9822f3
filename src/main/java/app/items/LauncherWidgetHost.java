/*
 * Creates app widget host views as LauncherWidgetHostView instances, each with a gesture detector
 * wired to a listener on that same view.
 */
package app.items;

import views.LauncherWidgetHostView;
import views.WidgetGestureListener;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.GestureDetector;

public final class LauncherWidgetHost extends AppWidgetHost {

    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        LauncherWidgetHostView appWidgetHostView = new LauncherWidgetHostView(context);
        appWidgetHostView.gestureDetector = new GestureDetector(context, new WidgetGestureListener(appWidgetHostView));
        // Clickable and focusable so the host view receives touch and focus events.
        appWidgetHostView.setClickable(true);
        appWidgetHostView.setFocusable(true);
        appWidgetHostView.setFocusableInTouchMode(true);
        return appWidgetHostView;
    }

}
