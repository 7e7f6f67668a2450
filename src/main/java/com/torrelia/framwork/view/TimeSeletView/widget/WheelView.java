/*
 * Implements a vertical picker. The adapter's row views sit in an off-screen LinearLayout that
 * holds the current item plus visibleItems / 2 + 1 rows on each side, and onDraw shifts it by
 * scrollingOffset so the current row fills the centre band. Drags call doScroll directly; flings
 * and animated moves run a Scroller that animationStep feeds into doScroll. doScroll turns each
 * whole row of offset into a currentItem change and notifies changing listeners, and settle
 * animates the leftover offset onto the nearest row. itemHeight stays 0, and scrolling is ignored,
 * until a measure or draw has laid out the rows.
 */
package com.torrelia.framwork.view.TimeSeletView.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torrelia.framwork.view.TimeSeletView.base.WheelViewAdapter;
import com.torrelia.framwork.view.TimeSeletView.listener.OnWheelChangedListener;
import com.torrelia.framwork.view.TimeSeletView.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Shows {@link #getVisibleItems()} rows of the adapter's item views with the
 * current item in the middle (between two thin lines). Drag or fling to scroll; when the motion
 * ends the wheel settles on the nearest item. {@link #setCyclic(boolean)} wraps around the ends.
 * Changing listeners hear every change of the current item; scrolling listeners hear the start and
 * the end of a user scroll.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Duration in ms of the snap animation; an animated setCurrentItem runs for twice this.
     */
    private static final int SETTLE_DURATION = 250;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;

    /**
     * Height of the tallest measured row, set by layoutItems. It is 0 until the first measure or
     * draw and after invalidateWheel(true), and while it is 0, doScroll ignores input.
     */
    private int itemHeight;
    /**
     * Pixel shift of the rows from their centred position, positive when the rows have moved down
     * towards earlier items; doScroll keeps it near zero by converting whole rows into currentItem
     * changes.
     */
    private int scrollingOffset;
    /**
     * True from the first drag, fling or animated move until finishScrolling, so scrolling
     * listeners hear one start and one finish per motion.
     */
    private boolean scrolling;

    private LinearLayout itemsLayout;
    /**
     * Row views removed from itemsLayout; cachedView hands them back to the adapter as
     * convertViews, last in first out.
     */
    private final List<View> recycled = new ArrayList<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Scroller y at the previous animation step, so each step feeds doScroll only the change since
     * then; it is reset to 0 before every startScroll or fling because both start from y 0.
     */
    private int lastScrollY;
    private final Paint linePaint = new Paint();

    /**
     * onChanged only rebuilds the rows, recycling their views; onInvalidated also drops the caches
     * and the measured row height.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Scroller y runs opposite to scrollingOffset, hence lastScrollY - y: a scroll towards
            // positive y moves the rows up and advances to later items.
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Keeps stepping while the Scroller runs; doScroll may have force-finished it at a
            // non-cyclic end.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (Math.abs(scrollingOffset) > 1 && itemHeight > 0) {
                settle();
            } else {
                scrollingOffset = 0;
                invalidate();
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during an animation stops it but leaves scrolling true, so the later
                // ACTION_UP settles the wheel from wherever it stopped.
                if (scrolling) {
                    scroller.forceFinished(true);
                    removeCallbacks(animationStep);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, so it is negated: moving up
                // gives a negative delta and advances to later items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                int max = Integer.MAX_VALUE / 2;
                // The half-range bounds let the fling run without the Scroller clamping it;
                // doScroll enforces the non-cyclic ends instead.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
                removeCallbacks(animationStep);
                postOnAnimation(animationStep);
                return true;
            }
        });
    }

    // ---- properties ----

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Unregisters from the old adapter so its later change events no longer reach this
            // wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter may have rows of another height, so the caches and itemHeight are dropped.
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // At least one row is shown; onMeasure asks for itemHeight times this count.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves to index (wrapped when cyclic, else clamped); animated scrolls there step by step. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Wraps negative and large indexes, e.g. with 10 items -1 becomes 9 and 23 becomes
                // 3; a non-cyclic wheel clamps them to 0 or count - 1 instead.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        if (index == currentItem) {
            return;
        }
        // Animation needs a known row height; without one the move below happens at once.
        if (animated && itemHeight > 0) {
            startScrolling();
            lastScrollY = 0;
            int delta = index - currentItem;
            // A cyclic wheel takes the shorter way round: with 10 items, going from 1 to 9 gives
            // delta 8, which becomes -2, two rows backwards across the wrap.
            if (cyclic && Math.abs(delta) > count / 2) {
                delta += delta > 0 ? -count : count;
            }
            // The Scroller runs from 0 to delta * itemHeight, and animationStep feeds the steps to
            // doScroll, which changes currentItem and notifies listeners row by row; e.g. going
            // from 2 to 4 with 40 px rows is 80 px and two notifications.
            scroller.startScroll(0, 0, 0, delta * itemHeight, SETTLE_DURATION * 2);
            removeCallbacks(animationStep);
            postOnAnimation(animationStep);
            return;
        }
        int old = currentItem;
        currentItem = index;
        // An instant move also discards any partial drag offset, so the new item is drawn exactly
        // centred.
        scrollingOffset = 0;
        notifyChangingListeners(old, currentItem);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /** Rebuilds the item views (clearCaches also drops reusable views). */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // Dropping itemsLayout and itemHeight forces buildItems and a fresh measurement on the
            // next layoutItems.
            recycled.clear();
            itemsLayout = null;
            itemHeight = 0;
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // Without clearing, the current row views go back to the recycle list to be refilled.
            recycleItems();
        }
        requestLayout();
        invalidate();
    }

    // ---- internals ----

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners are called from a copy of the list, so one may remove itself during the
        // callback.
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void doScroll(int delta) {
        // Input arriving before the first measurement, or with an empty adapter, is ignored.
        if (itemHeight <= 0) {
            return;
        }
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero: with 40 px rows an offset of 50 gives 1 step and
        // -50 gives -1, leaving 10 or -10 px. A positive offset means the rows moved down, so
        // currentItem goes back by steps.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // Past the start of a non-cyclic list, only currentItem steps are taken so the item
            // stops at 0, and any running fling is stopped.
            steps = currentItem;
            pos = 0;
            scroller.forceFinished(true);
        } else if (pos >= count) {
            // Past the end, steps is set just negative enough to land on count - 1; e.g.
            // currentItem 7 of 10 gives steps -2. Any running fling is stopped.
            steps = currentItem - count + 1;
            pos = count - 1;
            scroller.forceFinished(true);
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        // Subtracting the rows consumed leaves a remainder of less than one row in the normal
        // case; when steps was clamped at an end it may be larger, which the next lines cap.
        scrollingOffset = offset - steps * itemHeight;
        // At the first item the rows may not be pulled further down, nor further up at the last
        // item, so the offset there is reset to 0.
        if (!cyclic) {
            // no overscroll past the ends
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            } else if (currentItem == count - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        invalidate();
    }

    private void settle() {
        int offset = scrollingOffset;
        // Snaps to whichever row is nearer by targeting the neighbour when more than half a row
        // away. With 40 px rows an offset of 30 becomes -10, so the animation adds 10 px and
        // doScroll moves to the previous item with offset 0; an offset of 15 simply animates back
        // to 0.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, offset, SETTLE_DURATION);
        postOnAnimation(animationStep);
    }

    private void recycleItems() {
        if (itemsLayout == null) {
            return;
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            // Views are detached from itemsLayout here so buildItems can hand them to the adapter
            // again.
            recycled.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
    }

    private View cachedView() {
        return recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
    }

    /** Fills itemsLayout with the rows around the current item (one extra row above and below). */
    private void buildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            recycleItems();
        }
        int count = itemsCount();
        // With 5 visible rows half is 3, so seven rows (the current item ± 3) are built; the extra
        // row at each end fills the band while the rows slide by up to an item.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = null;
            if (count > 0) {
                int index = i;
                if (cyclic) {
                    index = ((i % count) + count) % count;
                }
                // Non-cyclic rows before 0 or past the end get the adapter's blank filler, and so
                // does a row for which getItem returns null.
                if (index >= 0 && index < count) {
                    view = viewAdapter.getItem(index, cachedView(), itemsLayout);
                }
            }
            if (view == null && viewAdapter != null) {
                view = viewAdapter.getEmptyItem(cachedView(), itemsLayout);
            }
            if (view == null) {
                // Without an adapter a plain empty View keeps the row count, so the current item
                // stays at row half.
                view = new View(getContext());
            }
            // A view returned by the adapter may still be attached elsewhere, and addView refuses
            // a view that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void layoutItems(int width) {
        buildItems();
        // Rows are measured at the content width with unbounded height, so each row takes its
        // natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, heightSpec);
        if (itemsLayout.getChildCount() > 0) {
            // itemHeight is the tallest row, so rows of differing height all fit in one slot; the
            // layout is placed at its own origin and moved into place in onDraw.
            int h = itemsLayout.getChildAt(0).getMeasuredHeight();
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                h = Math.max(h, itemsLayout.getChildAt(i).getMeasuredHeight());
            }
            itemHeight = h;
        }
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a width limit the wheel asks for 80dp.
            width = Math.round(80 * getResources().getDisplayMetrics().density);
        }
        layoutItems(width - getPaddingLeft() - getPaddingRight());
        // E.g. 40 px rows and 5 visible items ask for 200 px plus vertical padding; the parent's
        // spec may still override it.
        int desired = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsCount() == 0) {
            return;
        }
        // Rows are rebuilt and remeasured on every draw, so they always match the current item and
        // adapter.
        layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());
        if (itemHeight <= 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Top of the centre band. With 200 px of content, 40 px rows, no padding and half 3,
        // centerTop is 80 and the layout starts at -40 at offset 0, putting row 3 at 80 to 120.
        float centerTop = getPaddingTop() + (contentHeight - itemHeight) / 2f;
        // row "half" of itemsLayout is the current item
        float top = centerTop - half * itemHeight + scrollingOffset;
        int save = canvas.save();
        // Clipping to the padded area hides the extra rows that lie beyond it.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        itemsLayout.draw(canvas);
        canvas.restoreToCount(save);
        // The two lines mark the top and bottom of the centre band.
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getWidth() - getPaddingRight(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still reports the event as handled, swallowing it without
        // scrolling.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger moves, parents such as scrolling containers are asked not to take
            // over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // While a fling is running, animationStep finishes the motion instead.
            if (scroller.isFinished()) {
                if (!scrolling && event.getAction() == MotionEvent.ACTION_UP) {
                    // a tap above / below the centre moves one item
                    float centre = getHeight() / 2f;
                    if (itemHeight > 0 && Math.abs(event.getY() - centre) > itemHeight / 2f) {
                        // The offset from the centre is pushed half a row further from the centre
                        // and then truncated into whole rows: with 40 px rows and centre 100, y
                        // 150 gives (50 + 20) / 40 = 1 and y 50 gives (-50 - 20) / 40 = -1.
                        int items = (int) ((event.getY() - centre + (event.getY() > centre ? itemHeight / 2f : -itemHeight / 2f)) / itemHeight);
                        setCurrentItem(currentItem + items, true);
                        return true;
                    }
                }
                if (scrolling) {
                    // A drag released between rows snaps to the nearest row; within 1 px of a row
                    // it just ends.
                    if (Math.abs(scrollingOffset) > 1) {
                        settle();
                    } else {
                        scrollingOffset = 0;
                        finishScrolling();
                    }
                }
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
