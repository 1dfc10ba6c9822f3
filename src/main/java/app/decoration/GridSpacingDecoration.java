/*
 * Item decoration that computes each item's margins from its column, with the gap fixed at 8 dp.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cells of a grid: every column gets the same width and the outer edges
 * the same gap as between cells. Without a span count, the grid's layout manager gives it.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    public final int spacing;
    public final int spanCount;

    public GridSpacingDecoration(Context context)
    {
        this(context, 0);
    }

    public GridSpacingDecoration(Context context, int spanCount)
    {
        // 8 dp converted to pixels and rounded, e.g. 16 at density 2.
        this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        // When there is no adapter position, such as for a view being removed, the offsets are
        // left untouched.
        if (position < 0)
        {
            return;
        }
        int spans = spanCount;
        if (spans <= 0)
        {
            // A layout manager that is not a grid is treated as one column.
            spans = parent.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        }
        // The column comes from the position alone, which holds only while every item takes one
        // span.
        int column = position % spans;
        // Worked example with 16 px and 3 spans: the columns get left/right of 16/5, 11/10 and
        // 6/16, so every inner gap is 5+11 or 10+6, both 16.
        outRect.left = spacing - column * spacing / spans;
        outRect.right = (column + 1) * spacing / spans;
        // Only the first row gets a top gap; every item's bottom gap then separates the rows.
        if (position < spans)
        {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
