/*
 * Spaces out RecyclerView items by reserving a gap before every item except the first: on the left
 * edge in a horizontal LinearLayoutManager, on the top edge otherwise. When a visible color is
 * set, it fills each gap with a rectangle. getItemOffsets and onDraw both read the orientation
 * through horizontal() and skip the first position in the same way, so the painted rectangles line
 * up with the reserved gaps.
 */
package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of spacePx between neighbouring items of a LinearLayoutManager list (along its orientation),
 * painted in color (transparent by default). No gap before the first or after the last item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels; onDraw paints nothing when it is zero or negative, though getItemOffsets
     * still applies it.
     */
    private final int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(int spacePx) {
        this(spacePx, Color.TRANSPARENT);
    }

    public SpaceItemDecoration(int spacePx, int color) {
        this.space = spacePx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpaceItemDecoration(int spacePx, Context context) {
        this(spacePx, Color.TRANSPARENT);
    }

    /**
     * Only a LinearLayoutManager (or a subclass) set to HORIZONTAL counts; any other or missing
     * layout manager is treated as vertical, so the gap goes on top.
     */
    private static boolean horizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views whose adapter position is unknown, such as ones being removed;
        // leaving position 0 untouched keeps the gap strictly between items.
        if (pos == RecyclerView.NO_POSITION || pos == 0) {
            return;
        }
        if (horizontal(parent)) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // There is nothing to paint for a transparent color or an empty gap, so the child loop is
        // skipped.
        if (paint.getColor() == Color.TRANSPARENT || space <= 0) {
            return;
        }
        boolean h = horizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The <= 0 test drops both the first item and views with NO_POSITION (-1), matching
            // getItemOffsets.
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (h) {
                // The gap ends at the child's left edge minus its margin; e.g. with left 120,
                // leftMargin 10 and space 8, the rectangle fills x 102 to 110.
                int right = child.getLeft() - lp.leftMargin;
                c.drawRect(right - space, child.getTop(), right, child.getBottom(), paint);
            } else {
                // The vertical case mirrors it: the gap ends at the child's top minus its top
                // margin and spans the child's width.
                int bottom = child.getTop() - lp.topMargin;
                c.drawRect(child.getLeft(), bottom - space, child.getRight(), bottom, paint);
            }
        }
    }
}
