/*
 * The calls DragManager makes on a target come in this order: onDragCancel to all at start;
 * onDragEnter, startScroll and onDragMove on entry; onDragExit and onDragCancel on leaving; onDrop
 * under the release, then onDragEnd to all.
 */
package listener;

import android.graphics.PointF;
import android.view.View;

import app.model.DesktopOptions;
import util.DragItem;

/**
 * A view that a drag can be dropped on, registered with DragManager. Points are screen
 * coordinates.
 */
public interface DropTargetListener {

    /** The target is idle during a drag: when the drag starts, and after the pointer left it. */
    void onDragCancel();

    /** The drag is over, dropped or not; every target hears it. */
    void onDragEnd();

    /** The pointer came over the target's view, carrying dragData. */
    void onDragEnter(DragItem dragData);

    /** The pointer left the target's view. */
    void onDragExit();

    /** The pointer moved over the target's view. */
    void onDragMove(PointF pointF);

    /** The drag was released over the target's view. */
    void onDrop(DragItem dragData, PointF position, DesktopOptions options);

    /** Called right after onDragEnter: starts what hovering the target does. */
    void startScroll();

    /**
     * The view DragManager hit-tests. A target whose view is null or not shown is skipped.
     */
    View getView();
}
