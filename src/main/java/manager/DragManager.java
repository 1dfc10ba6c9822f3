/*
 * Keeps drag state in a single shared instance. startDrag snapshots the dragged view into a
 * translucent bitmap in the root view's overlay and hides the view. onMove moves the bitmap and
 * tracks which target is hovered. onDrop or endDrag deliver the result and restore everything.
 * setTargets must run before a drag; only one drag runs at a time, and isDragging reports whether
 * one does.
 */
package manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;


import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppSettings;
import listener.DropTargetListener;
import util.DragItem;

/**
 * Runs one drag at a time: a picture of the dragged view follows the pointer in the window's
 * overlay, the drop targets under the pointer are told when it enters, moves over and leaves them,
 * and the release drops the item on the target under it. The view that receives the drag's touch
 * events (the Desktop) hands them to move and drop.
 */
public final class DragManager {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    public static DragManager instance;

    /** Later targets lie above earlier ones (the edges above the desktop). */
    public final ArrayList<DropTargetListener> targets = new ArrayList<>();
    public DragItem dragItem;
    /**
     * The target last entered, so moving over a different one first exits this one; cleared when
     * the drag ends.
     */
    public DropTargetListener hovered;
    public BitmapDrawable shadow;
    public View root;

    public static DragManager getInstance() {
        if (instance == null) instance = new DragManager();
        return instance;
    }

    /** A locked desktop keeps its items where they are. */
    public boolean isDesktopLocked() {
        return AppSettings.getInstance().isEnabled();
    }

    /** Follows the device's touch feedback setting. */
    public boolean isVibrationEnabled() {
        // Reads the system haptic feedback setting, treated as on when the setting is absent.
        return Settings.System.getInt(AppSettings.getInstance().context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
    }

    public void setTargets(DropTargetListener... dropTargets) {
        targets.clear();
        targets.addAll(Arrays.asList(dropTargets));
    }

    public boolean isDragging() {
        return dragItem != null;
    }

    public void startDrag(DragItem item) {
        // A second start while a drag runs is ignored.
        if (dragItem != null) return;
        dragItem = item;
        View view = item.view;
        // A view that has not been laid out has zero size and gets no shadow. The drag still runs,
        // with shadow and root left null.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            shadow = new BitmapDrawable(view.getResources(), bitmap);
            // The shadow is drawn at alpha 200 of 255.
            shadow.setAlpha(200);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            root = view.getRootView();
            root.getOverlay().add(shadow);
            // The shadow starts centered where the view was, before any move arrives.
            placeShadow(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }
        view.setVisibility(View.INVISIBLE);
        // Every target starts the drag idle.
        for (DropTargetListener target : targets) target.onDragCancel();
    }

    public void onMove(float x, float y) {
        if (dragItem == null) return;
        placeShadow(x, y);
        DropTargetListener target = targetAt(x, y);
        // Changing targets exits and cancels the old one before the new one is entered and
        // started. Staying over the same target only sends onDragMove.
        if (target != hovered) {
            if (hovered != null) {
                hovered.onDragExit();
                hovered.onDragCancel();
            }
            hovered = target;
            if (target != null) {
                target.onDragEnter(dragItem);
                target.startScroll();
            }
        }
        if (target != null) target.onDragMove(new PointF(x, y));
    }

    /** Drops the item on the target under (x, y), if any, and ends the drag. */
    public void onDrop(float x, float y) {
        if (dragItem == null) return;
        DropTargetListener target = targetAt(x, y);
        // The dragged item's DesktopOptions goes along as the third argument. A release over no
        // target just ends the drag.
        if (target != null) target.onDrop(dragItem, new PointF(x, y), dragItem.item);
        endDrag();
    }

    public void endDrag() {
        if (dragItem == null) return;
        DragItem item = dragItem;
        // Cleared before the targets are told, so isDragging() is already false inside their
        // onDragEnd.
        dragItem = null;
        hovered = null;
        if (shadow != null) {
            root.getOverlay().remove(shadow);
            shadow = null;
            root = null;
        }
        item.view.setVisibility(View.VISIBLE);
        for (DropTargetListener target : targets) target.onDragEnd();
    }

    public DropTargetListener targetAt(float x, float y) {
        int[] location = new int[2];
        // Searched from the end so that a later, upper target wins where targets overlap. The
        // right and bottom edges are excluded.
        for (int i = targets.size() - 1; i >= 0; i--) {
            View view = targets.get(i).getView();
            if (view == null || !view.isShown()) continue;
            view.getLocationOnScreen(location);
            if (x >= location[0] && x < location[0] + view.getWidth()
                    && y >= location[1] && y < location[1] + view.getHeight()) {
                return targets.get(i);
            }
        }
        return null;
    }

    public void placeShadow(float x, float y) {
        if (shadow == null) return;
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // Converts screen coordinates to the root's and centers the bitmap on the pointer. With
        // the root at screen (0, 50), the pointer at (300, 400) and a 100 by 80 bitmap, left is
        // 250 and top is 310.
        int left = (int) x - location[0] - shadow.getBitmap().getWidth() / 2;
        int top = (int) y - location[1] - shadow.getBitmap().getHeight() / 2;
        shadow.setBounds(new Rect(left, top, left + shadow.getBitmap().getWidth(), top + shadow.getBitmap().getHeight()));
    }
}
