/*
 * Starts a desktop drag of a widget host view on long press, unless the desktop is locked,
 * optionally vibrating first.
 */
package app.items;

import manager.DragManager;
import app.model.DesktopOptions;
import app.util.AppUtils;
import util.DragAction;
import util.DragHelper;

import android.view.View;
import android.view.ViewGroup;

public final class DesktopLongClickListener implements View.OnLongClickListener {

    public final View widgetHost;
    public final DesktopOptions dragSource;
    public final ViewGroup container;

    public DesktopLongClickListener(View widgetHost, DesktopOptions dragSource, DesktopCallback desktopGroup) {
        this.widgetHost = widgetHost;
        this.dragSource = dragSource;
        // The callback must also be a ViewGroup, otherwise this cast throws ClassCastException.
        this.container = (ViewGroup) desktopGroup;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Returning false leaves the long press unconsumed while the desktop is locked.
        if (DragManager.getInstance().isDesktopLocked()) return false;
        if (DragManager.getInstance().isVibrationEnabled()) AppUtils.vibrate(v);
        DragHelper.startDrag(widgetHost, dragSource, DragAction.DESKTOP, (DesktopCallback) container);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
