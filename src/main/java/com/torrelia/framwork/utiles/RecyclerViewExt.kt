package com.torrelia.framwork.utiles

import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * One-call set-up of the list views: layout manager, adapter and whether the list scrolls on its
 * own (false for lists laid out inside a scrolling page, which then scrolls them as a whole).
 * A null view (findViewById found nothing) is ignored.
 */
object RecyclerViewExt {

    @JvmStatic
    fun initSwipeRecycler(
        recyclerView: SwipeRecyclerView?,
        layoutManager: RecyclerView.LayoutManager,
        adapter: RecyclerView.Adapter<*>,
        nestedScrollingEnabled: Boolean
    ) {
        if (recyclerView == null) return
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = nestedScrollingEnabled
        recyclerView.adapter = adapter
    }

    @JvmStatic
    fun initRecycler(
        recyclerView: RecyclerView?,
        layoutManager: RecyclerView.LayoutManager,
        adapter: RecyclerView.Adapter<*>,
        nestedScrollingEnabled: Boolean
    ) {
        if (recyclerView == null) return
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = nestedScrollingEnabled
        recyclerView.adapter = adapter
    }
}

/** Layout manager and adapter of a swipe list in one call (the list scrolls on its own). */
fun SwipeRecyclerView?.setup(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
    RecyclerViewExt.initSwipeRecycler(this, layoutManager, adapter, true)
}

/** Same as [setup]. */
fun SwipeRecyclerView?.init(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
    setup(layoutManager, adapter)
}
