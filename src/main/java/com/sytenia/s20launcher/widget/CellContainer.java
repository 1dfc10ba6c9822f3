/*
 * Lays out children on a fixed grid and keeps a boolean occupancy map next to the child list;
 * addViewToCell and removeItemView keep the two in step. Callers check isAreaOccupied or
 * findFreeCell first, because addViewToCell places a view without looking at the map. Measure and
 * layout give each child exactly the pixels of its span of cells. onDraw outlines every cell while
 * hideGrid is false.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * One desktop page: a grid of cellSpanH columns by cellSpanV rows. occupied[x][y] marks the
 * cells that an item covers; each child sits in its cells through its LayoutParams.
 */
public final class CellContainer extends ViewGroup {

    public final int cellSpanH;
    public final int cellSpanV;
    /**
     * Indexed column first, [x][y], and sized cellSpanH by cellSpanV.
     */
    public final boolean[][] occupied;
    public boolean hideGrid = true;
    public final Paint gridPaint = new Paint();

    public CellContainer(Context context, int cellSpanH, int cellSpanV) {
        super(context);
        this.cellSpanH = cellSpanH;
        this.cellSpanV = cellSpanV;
        this.occupied = new boolean[cellSpanH][cellSpanV];
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setColor(Color.argb(120, 255, 255, 255));
        // ViewGroups skip onDraw by default; without this the grid outlines would never be drawn.
        setWillNotDraw(false);
    }

    public int getCellWidth() {
        // Integer division leaves any remainder unused at the right: 1080 px with no padding and 5
        // columns gives 216 px per cell, and 1000 px with 3 columns gives 333 px with 1 px spare.
        // It is 0 before the first layout.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / cellSpanH;
    }

    public int getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / cellSpanV;
    }

    /** First free cell, row by row from the top left, or null when the page is full. */
    public Point findFreeCell() {
        // Rows form the outer loop, so the search runs in reading order: with row 0 full and (0,
        // 1) free, it returns (0, 1) even if (4, 1) is also free.
        for (int y = 0; y < cellSpanV; y++) {
            for (int x = 0; x < cellSpanH; x++) {
                if (!occupied[x][y]) return new Point(x, y);
            }
        }
        return null;
    }

    /**
     * Whether an item of spanX by spanY cells with its top left at cell would not fit: it covers
     * an occupied cell or reaches past the grid.
     */
    public boolean isAreaOccupied(int spanX, int spanY, Point cell) {
        // Bounds are checked first, so the loop below never indexes outside the array: with 5
        // columns, x = 4 and spanX = 2 reach column 6 > 5 and count as occupied.
        if (cell.x < 0 || cell.y < 0 || cell.x + spanX > cellSpanH || cell.y + spanY > cellSpanV) {
            return true;
        }
        for (int x = cell.x; x < cell.x + spanX; x++) {
            for (int y = cell.y; y < cell.y + spanY; y++) {
                if (occupied[x][y]) return true;
            }
        }
        return false;
    }

    public void setHideGrid(boolean hideGrid) {
        this.hideGrid = hideGrid;
        invalidate();
    }

    /** Places view in its cells and marks them occupied. */
    public void addViewToCell(View view, int x, int y, int spanX, int spanY) {
        // A view can have only one parent, and addView would throw for a view that is still
        // attached, so the view leaves its old container first.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(x, y, spanX, spanY));
        setOccupied(view, true);
    }

    /** Takes view off this page and frees its cells. */
    public void removeItemView(View view) {
        setOccupied(view, false);
        removeView(view);
    }

    public void setOccupied(View view, boolean value) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // The loops are clamped to the grid, so a span that reaches past the edge marks only the
        // cells that exist.
        for (int x = lp.x; x < Math.min(lp.x + lp.spanX, cellSpanH); x++) {
            for (int y = lp.y; y < Math.min(lp.y + lp.spanY, cellSpanV); y++) {
                occupied[x][y] = value;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // This repeats getCellWidth, but with the size from the measure spec, because getWidth is
        // not known yet during measure.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / cellSpanH;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / cellSpanV;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // EXACTLY makes each child fill its cells: a spanX of 2 with 216 px cells measures 432
            // px wide.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.spanY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Position is the padding plus the cell index times the cell size: x = 2 with 216 px
            // cells and no padding starts at 432.
            int left = getPaddingLeft() + lp.x * cellWidth;
            int top = getPaddingTop() + lp.y * cellHeight;
            child.layout(left, top, left + cellWidth * lp.spanX, top + cellHeight * lp.spanY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hideGrid) return;
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int x = 0; x < cellSpanH; x++) {
            for (int y = 0; y < cellSpanV; y++) {
                int left = getPaddingLeft() + x * cellWidth;
                int top = getPaddingTop() + y * cellHeight;
                // Each outline is inset 4 px on every side, so the outlines of neighbouring cells
                // do not touch.
                canvas.drawRect(left + 4, top + 4, left + cellWidth - 4, top + cellHeight - 4, gridPaint);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure, onLayout and setOccupied all cast a child's params to this class's
        // LayoutParams.
        return p instanceof LayoutParams;
    }

    /** An item's cell and spans. */
    public static final class LayoutParams extends ViewGroup.LayoutParams {

        public final int x, y, spanX, spanY;

        public LayoutParams(int x, int y, int spanX, int spanY) {
            // The MATCH_PARENT size is not used; measure and layout size a child only from its
            // spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
