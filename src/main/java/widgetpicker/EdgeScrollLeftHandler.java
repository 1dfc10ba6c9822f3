/*
 * Drop target on the left screen edge that pages the desktop leftward during a drag. startScroll
 * posts a task that moves one page left and posts itself again a second later; on the first page
 * it inserts a new page in front instead. Drag cancel or end clears the handler, which stops the
 * loop, and the view's alpha shows the state: 0.9 while scrolling, 0.5 on exit or cancel, 0 after
 * the end.
 */
package widgetpicker;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;

import listener.DropTargetListener;
import app.model.DesktopOptions;
import app.util.AppSettings;
import util.DragItem;

public final class EdgeScrollLeftHandler implements DropTargetListener {

    public final HomeActivity activity;
    public final Handler handler;
    public final View view;
    public final Runnable scrollTask;

    public EdgeScrollLeftHandler(HomeActivity activity, Handler handler, View view) {
        this.activity = activity;
        this.handler = handler;
        this.view = view;
        this.scrollTask = new Runnable() {
            @Override
            public final void run() {
                int currentItem = activity.getDesktop().getCurrentItem();

                if (currentItem > 0) {
                    activity.getDesktop().setCurrentItem(currentItem - 1);
                } else if (currentItem == 0) {
                    // Already on the first page: insert a new page in front of it
                    Desktop desktop = activity.getDesktop();
                    int index = desktop.getCurrentItem();

                    // The new page goes in at index 0, which shifts the current page to index 1.
                    desktop.pagerAdapter.desktop.getPages().add(0, desktop.pagerAdapter.createPage());
                    desktop.pagerAdapter.notifyDataSetChanged();

                    // Jumping to index + 1 without animation keeps the same page in view after the
                    // shift; the animated call then moves toward the new front page.
                    desktop.setCurrentItem(index + 1, false);
                    desktop.setCurrentItem(index - 1);

                    // When the grid setting is on, every page view shows its grid, the new page
                    // included.
                    if (AppSettings.getInstance().getBoolean(R.string.pk_desktop_show_grid, false)) {
                        for (CellContainer cellContainer : desktop.pageViews) {
                            cellContainer.setHideGrid(false);
                        }
                    }

                    desktop.pageIndicator.invalidate();
                }

                // Posts itself again from both branches, so it repeats every 1000 ms until the
                // handler is cleared.
                handler.postDelayed(this, 1000L);
            }
        };
    }

    @Override
    public void onDragCancel() {
        // Removes every pending callback and message on this handler, not only the scroll task.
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
        // Only fades the view; the scroll loop keeps running until cancel or end.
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
        view.animate().alpha(0.9F);
    }

    @Override
    public View getView() {
        return view;
    }
}
