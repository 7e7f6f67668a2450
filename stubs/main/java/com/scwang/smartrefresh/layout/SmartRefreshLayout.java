/**
 * Stand-in for SmartRefreshLayout 1.x (not served here): a small pull-to-refresh and
 * pull-to-load ViewGroup. The served 2.0.5 SmartRefreshLayout cannot be extended or loaded here
 * (that build implements android.support.v4.view.NestedScrollingParent, which is not on the
 * class path), so this layout drives the served 2.0.5 header/footer components itself: any child
 * that is a 2.x RefreshHeader (such as ClassicsHeader) is shown above the content, any 2.x
 * RefreshFooter below it, and they get the 2.x state callbacks (with a null RefreshLayout, which
 * the classics components do not read).
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library's SmartRefreshLayout, this layout implements no nested-scrolling parent
 * interface, so pulls start only from its own touch interception and the content's
 * canScrollVertically checks.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private View header;
    private View footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private int spinner; // > 0: header shown by that many pixels; < 0: footer shown
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean autoLoadArmed;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean draggingDown;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- the API the app calls ----

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener also turns loading more on, as in 1.x. */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = listener != null;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** When on, reaching the end of the content by scrolling starts loading more. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /** Opens the header and calls the refresh listener, after the layout's pending work. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        post(() -> {
            if (state == RefreshState.None) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (!onMainThread()) {
            post(this::finishRefresh);
            return this;
        }
        if (state == RefreshState.Refreshing) {
            int delay = header instanceof RefreshComponent ? ((RefreshComponent) header).onFinish(null, true) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(this::closeToNone, Math.max(0, delay));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (!onMainThread()) {
            post(this::finishLoadMore);
            return this;
        }
        if (state == RefreshState.Loading) {
            int delay = footer instanceof RefreshComponent ? ((RefreshComponent) footer).onFinish(null, true) : 0;
            setState(RefreshState.LoadFinish);
            postDelayed(this::closeToNone, Math.max(0, delay));
        }
        return this;
    }

    // ---- refresh and load steps ----

    private void startRefresh() {
        // The state goes straight to Refreshing here; the library's layout first passes through
        // RefreshReleased while the header springs back to its height, so a header that reacts to
        // that state sees nothing here.
        setState(RefreshState.Refreshing);
        int height = partHeight(header);
        animateTo(height, null);
        if (header instanceof RefreshComponent) {
            ((RefreshComponent) header).onReleased(null, height, height);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        // As with refreshing, there is no LoadReleased step before Loading, unlike in the library.
        setState(RefreshState.Loading);
        autoLoadArmed = false;
        int height = partHeight(footer);
        animateTo(-height, null);
        if (footer instanceof RefreshComponent) {
            ((RefreshComponent) footer).onReleased(null, height, height);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private void closeToNone() {
        animateTo(0, () -> setState(RefreshState.None));
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header instanceof RefreshComponent && !newState.isFooter) {
            ((RefreshComponent) header).onStateChanged(null, old, newState);
        }
        if (footer instanceof RefreshComponent && !newState.isHeader) {
            ((RefreshComponent) footer).onStateChanged(null, old, newState);
        }
    }

    /**
     * Unlike the library's layout, which also reports each new offset to the header or footer
     * through onMoving, this only scrolls the layout, so components that draw by pull distance do
     * not follow the finger.
     */
    private void moveSpinner(int value) {
        spinner = value;
        scrollTo(0, -value);
    }

    private void animateTo(int target, Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveSpinner(target);
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private int partHeight(View part) {
        int height = part == null ? 0 : part.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // ---- children ----

    /** Adds a ClassicsHeader and ClassicsFooter when the layout has none, as 1.x does. */
    private void ensureParts() {
        findParts();
        if (header == null) {
            header = new ClassicsHeader(getContext());
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null) {
            footer = new ClassicsFooter(getContext());
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void findParts() {
        header = null;
        footer = null;
        content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = child;
            } else if (child instanceof RefreshFooter) {
                footer = child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findParts();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == header || child == footer) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == header) {
                child.layout(left, top - h, left + w, top);
            } else if (child == footer) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    // ---- touch ----

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the touch slop toward an edge that is open. */
    private void checkStartDrag(MotionEvent ev) {
        if (dragging || state != RefreshState.None || !isEnabled()) {
            return;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && enableRefresh && header != null && !canScroll(content, -1)) {
            dragging = true;
            draggingDown = true;
        } else if (dy < -touchSlop && enableLoadMore && footer != null && !canScroll(content, 1)) {
            dragging = true;
            draggingDown = false;
        }
        if (dragging) {
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (dragging) {
                    int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                    if (draggingDown) {
                        offset = Math.max(0, offset);
                        moveSpinner(offset);
                        setState(offset >= partHeight(header) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        offset = Math.min(0, offset);
                        moveSpinner(offset);
                        setState(-offset >= partHeight(footer) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        closeToNone();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Auto load-more: fires once each time the content is scrolled to its end. */
    private void onContentScrolled() {
        if (content == null || state != RefreshState.None) {
            return;
        }
        if (canScroll(content, 1)) {
            autoLoadArmed = true;
        } else if (autoLoadArmed && enableAutoLoadMore && enableLoadMore && canScroll(content, -1)) {
            startLoadMore();
        }
    }
}
