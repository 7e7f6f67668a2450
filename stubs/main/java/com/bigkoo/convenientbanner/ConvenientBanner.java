/**
 * Stand-in for ConvenientBanner (not served here): a RelativeLayout that pages horizontally over a
 * RecyclerView (one page per data item, snapped), with an optional dot indicator, looping, timed
 * turning on a Handler loop, and item clicks.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    /** With looping on, the pager offers this many rounds of the data and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicator;
    private final PagerAdapter adapter = new PagerAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private OnItemClickListener itemClickListener;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;
    private int current;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.size() < 2) {
                return;
            }
            int next = current + 1;
            if (next >= adapter.getItemCount()) {
                next = 0;
                pager.scrollToPosition(next);
            } else {
                pager.smoothScrollToPosition(next);
            }
            setCurrent(next);
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        setCurrent(position);
                    }
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        indicatorParams.bottomMargin = margin;
        addView(indicator, indicatorParams);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> items) {
        creator = holderCreator;
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
        return this;
    }

    /** ids[0] is the drawable of the other pages' dots, ids[1] the current page's. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean loop) {
        if (canLoop != loop) {
            canLoop = loop;
            notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /** Turns to the next page every intervalMillis, until stopTurning. */
    public ConvenientBanner<T> startTurning(long intervalMillis) {
        stopTurning();
        turning = true;
        turningTime = Math.max(1, intervalMillis);
        handler.postDelayed(turnPage, turningTime);
        return this;
    }

    public ConvenientBanner<T> startTurning(int intervalMillis) {
        return startTurning((long) intervalMillis);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnPage);
    }

    /** The data index of the page shown. */
    private int currentIndex() {
        return data.isEmpty() ? 0 : current % data.size();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        int start = looping() ? (LOOP_ROUNDS / 2) * data.size() : 0;
        pager.scrollToPosition(start);
        current = start;
        buildIndicator();
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private void setCurrent(int position) {
        current = position;
        int selected = currentIndex();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == selected ? 1 : 0]);
        }
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot);
        }
        setCurrent(current);
    }

    /** A finger on the banner holds the turning; lifting it starts the wait again. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(turnPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(turnPage);
                handler.postDelayed(turnPage, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, turningTime);
        }
    }

    private class PagerAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View page;
            // A missing page layout gives an empty FrameLayout page in this stub, unlike
            // ConvenientBanner, whose adapter inflates the layout with no catch and so throws
            // Resources.NotFoundException.
            try {
                page = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            } catch (Resources.NotFoundException e) {
                page = new FrameLayout(parent.getContext()); // the page layout is missing
            }
            page.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            Holder holder = creator.createHolder(page);
            holder.initView(page);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(Holder holder, int position) {
            int index = position % data.size();
            holder.updateUI(data.get(index));
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (creator == null) {
                return 0;
            }
            return looping() ? data.size() * LOOP_ROUNDS : data.size();
        }
    }
}
