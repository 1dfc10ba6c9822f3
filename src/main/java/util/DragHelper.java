/*
 * Bundles the view, item, action and source into a DragItem and passes it to the shared
 * DragManager in a single static call.
 */
package util;

import android.view.View;

import app.items.DesktopCallback;
import app.model.DesktopOptions;
import manager.DragManager;

/**
 * Starts a drag of an item view through DragManager.
 */
public final class DragHelper {

    public static void startDrag(View view, DesktopOptions item, DragAction action, DesktopCallback source) {
        DragManager.getInstance().startDrag(new DragItem(view, item, action, source));
    }
}
