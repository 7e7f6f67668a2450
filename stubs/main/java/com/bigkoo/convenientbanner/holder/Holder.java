/**
 * Stand-in for ConvenientBanner's Holder (not served here): one page's view holder. The banner
 * calls initView right after the holder creator returns, then updateUI for each page bound.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }

    /** Finds the page's child views in itemView. */
    public abstract void initView(View itemView);

    /** Shows one item of the banner's data. */
    public abstract void updateUI(T data);
}
