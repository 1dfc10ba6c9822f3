/*
 * Drop target on the right screen edge that pages the desktop rightward during a drag. startScroll
 * posts a task that moves one page right each second and appends a page once the last page is
 * reached. Cancel or end clears the handler to stop it, and alpha marks the state as on the left
 * edge.
 */
package widgetpicker;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.sytenia.s20launcher.activity.HomeActivity;

import listener.DropTargetListener;
import app.model.DesktopOptions;
import util.DragItem;

public final class EdgeScrollRightHandler implements DropTargetListener {

    public final HomeActivity activity;
    public final Handler handler;
    public final View view;
    public final Runnable scrollTask;

    public EdgeScrollRightHandler(HomeActivity activity, Handler handler, View view) {
        this.activity = activity;
        this.handler = handler;
        this.view = view;
        this.scrollTask = new Runnable() {
            @Override
            public final void run() {
                int currentItem = activity.getDesktop().getCurrentItem();

                // With no pages, size - 1 is -1, so for item 0 neither branch runs and the task
                // only posts itself again.
                if (currentItem < activity.getDesktop().getPages().size() - 1) {
                    activity.getDesktop().setCurrentItem(currentItem + 1);
                } else if (currentItem == activity.getDesktop().getPages().size() - 1) {
                    activity.getDesktop().addPage(true);
                }

                handler.postDelayed(this, 1000L);
            }
        };
    }

    @Override
    public void onDragCancel() {
        // Clears the whole handler, which ends the repeat loop, and dims the edge view back to
        // half opacity.
        handler.removeCallbacksAndMessages(null);
        view.animate().alpha(0.5F);
    }

    @Override
    public void onDragEnd() {
        handler.removeCallbacksAndMessages(null);
        view.animate().alpha(0.0F);
    }

    @Override
    public void onDragEnter(DragItem dragData) {
    }

    @Override
    public void onDragExit() {
        view.animate().alpha(0.5F);
    }

    @Override
    public void onDragMove(PointF pointF) {
    }

    @Override
    public void onDrop(DragItem dragData, PointF position, DesktopOptions options) {
    }

    @Override
    public void startScroll() {
        handler.post(scrollTask);
        // The edge view is shown at 0.9 alpha while scrolling runs.
        view.animate().alpha(0.9F);
    }

    @Override
    public View getView() {
        return view;
    }
}
