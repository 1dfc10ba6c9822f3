/*
 * Lets an ItemTouchHelper drag rows of the owner's list into a new order, with no swiping. Each
 * move step is applied to owner.adapter at once. fromPosition records where the drag began until
 * clearView resets it. owner and dragDirs must be set before the helper is attached.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.MinibarEditActivity;

/**
 * Drag to reorder the rows of MinibarEditActivity; rows are not swiped.
 */
public final class DragCallback extends ItemTouchHelper.Callback {
    /** Kept as set by the owner (-1: the helper's own scroll speed). */
    public int cachedMaxScrollSpeed;
    /** Directions a row may be dragged in (3 = up and down). */
    public int dragDirs;
    /** Position where the current drag started, -1 when no drag runs. */
    public int fromPosition;
    public MinibarEditActivity owner;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags of 0 mean a row can never be swiped, so onSwiped is never reached.
        return makeMovementFlags(dragDirs, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Called for each slot the row passes, so one long drag arrives as several single-step
        // moves. Returning true tells the helper the move happened.
        owner.adapter.move(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            fromPosition = viewHolder.getAdapterPosition();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        fromPosition = -1;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
