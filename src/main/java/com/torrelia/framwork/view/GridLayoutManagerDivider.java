/*
 * Item decoration that sets per-cell offsets so every gap in a grid is size pixels wide, then
 * paints those offset strips in the divider colour. getItemOffsets splits each horizontal gap
 * between the two cells that share it by column index. onDraw fills the space between each child's
 * decorated bounds and its own bounds. The span count comes from the GridLayoutManager, or is 1
 * for any other layout manager.
 */
package com.torrelia.framwork.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of sizePx between the cells of a GridLayoutManager list, painted in color.
 * includeEdge also puts the gap around the outer border.
 */
public class GridLayoutManagerDivider extends RecyclerView.ItemDecoration {

    private final int size;
    private final boolean includeEdge;
    private final Paint paint = new Paint();

    public GridLayoutManagerDivider(int color, int sizePx, boolean includeEdge) {
        this.size = Math.max(0, sizePx);
        this.includeEdge = includeEdge;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount(parent);
        // The column assumes one span per item; position 7 in 3 spans is column 1.
        int column = pos % spans;
        if (includeEdge) {
            // With edges, e.g. size 30 and 3 spans, the columns get left/right of 30/10, 20/20 and
            // 10/30. Each inner gap is then 10+20 or 20+10 = 30, and both outer edges are 30.
            outRect.left = size - column * size / spans;
            outRect.right = (column + 1) * size / spans;
            // Only the first row gets a top gap, while every row gets a bottom gap, so rows are
            // separated by exactly one size.
            if (pos < spans) {
                outRect.top = size;
            }
            outRect.bottom = size;
        } else {
            // Without edges the same 30 px over 3 spans gives 0/20, 10/10 and 20/0: the outer
            // edges stay flush and the inner gaps still add up to 30.
            outRect.left = column * size / spans;
            outRect.right = size - (column + 1) * size / spans;
            // Every row but the first gets a top gap, so nothing is added above the first row or
            // below the last.
            if (pos >= spans) {
                outRect.top = size;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (size == 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Decorated bounds include the offsets set above; the plain child bounds are a
            // fallback when no layout manager is set.
            int left = lm != null ? lm.getDecoratedLeft(child) : child.getLeft();
            int top = lm != null ? lm.getDecoratedTop(child) : child.getTop();
            int right = lm != null ? lm.getDecoratedRight(child) : child.getRight();
            int bottom = lm != null ? lm.getDecoratedBottom(child) : child.getBottom();
            // paint the decoration area around the child
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            // The side strips span only the child's height, because the top and bottom strips
            // already cover the corners.
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
