/*
 * Item decoration that reserves size pixels after every item except the last and fills that space
 * with a solid rectangle. vertical() decides on each call whether the gap goes below (vertical
 * list) or to the right (horizontal list). isLast() is consulted in both getItemOffsets and
 * onDraw, so the reserved space and the painted line match.
 */
package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider line of heightPx in color between the items of a list. The line runs across the list's
 * scrolling direction, taken from the LinearLayoutManager; the orientation argument is used only
 * when the list has no LinearLayoutManager. No line after the last item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int heightPx, int color) {
        this.orientation = orientation;
        this.size = Math.max(0, heightPx);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean vertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
        }
        // RecyclerView.VERTICAL has the same value as LinearLayout.VERTICAL, so either constant
        // may be passed.
        return orientation == RecyclerView.VERTICAL;
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int pos = parent.getChildAdapterPosition(view);
        // A missing adapter or a view not bound to a position counts as last, so it gets no gap
        // and no line; in a list of 5, position 4 is last.
        return adapter == null || pos == RecyclerView.NO_POSITION || pos >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            return;
        }
        if (vertical(parent)) {
            // outRect stays zero on the other sides, so only one side of each item is spaced.
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean v = vertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (v) {
                // The line starts past the child's bottom margin so it fills the offset added
                // after the margins. It spans the list's padded width, not just the child's.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // The horizontal case mirrors this: the line starts after the right margin and
                // runs across the padded height.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
