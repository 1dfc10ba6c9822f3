/*
 * Extends the platform widget host view only to feed every dispatched touch to a public gesture
 * detector before normal dispatch.
 */
package views;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Host view of a desktop widget. Every touch passes its gesture detector first, also the touches
 * the widget's own views take, so a long press anywhere on the widget is seen.
 */
public final class LauncherWidgetHostView extends AppWidgetHostView {

    public GestureDetector gestureDetector;

    public LauncherWidgetHostView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // gestureDetector must be set before the first touch arrives, or this line throws. Its
        // result is ignored, so the widget's children still receive every event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
