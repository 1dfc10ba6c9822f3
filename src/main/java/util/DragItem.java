/*
 * An immutable record of four final fields, set once in the constructor. DragHelper builds it and
 * hands it to DragManager.startDrag.
 */
package util;

import android.view.View;

import app.items.DesktopCallback;
import app.model.DesktopOptions;

/**
 * What a drag carries: the dragged view, its item, the kind of drag and the container it leaves.
 */
public final class DragItem {

    public final View view;
    public final DesktopOptions item;
    public final DragAction action;
    public final DesktopCallback source;

    public DragItem(View view, DesktopOptions item, DragAction action, DesktopCallback source) {
        this.view = view;
        this.item = item;
        this.action = action;
        this.source = source;
    }
}
