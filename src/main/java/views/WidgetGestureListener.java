/*
 * Gesture callbacks for one host view. Only onLongPress is overridden, turning a detected long
 * press into a call to that view's long click handling.
 */
package views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on a widget's host view: a long press performs the view's long click, which starts
 * the desktop drag.
 */
public final class WidgetGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final LauncherWidgetHostView view;

    public WidgetGestureListener(LauncherWidgetHostView view) {
        this.view = view;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }
}
