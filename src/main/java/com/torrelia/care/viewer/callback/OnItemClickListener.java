package com.torrelia.care.viewer.callback;

/**
 * Tap on a row of a {@link com.torrelia.care.viewer.base.CommonRecyclerAdapter}, by the row's
 * adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
