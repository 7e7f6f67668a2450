/**
 * Stand-in for SectionedRecyclerViewAdapter's Section (not served here), keeping the minified
 * names the code overrides: a() = getContentItemsTotal, m(View) = getHeaderViewHolder,
 * p(View) = getItemViewHolder, K(holder) = onBindHeaderViewHolder,
 * M(holder, position) = onBindItemViewHolder (position counts within the section).
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    /** getContentItemsTotal */
    public abstract int a();

    /** getItemViewHolder */
    public abstract RecyclerView.ViewHolder p(View view);

    /** onBindItemViewHolder */
    public abstract void M(RecyclerView.ViewHolder holder, int position);

    /** getHeaderViewHolder; only called when the parameters name a header layout. */
    public RecyclerView.ViewHolder m(View view) {
        throw new UnsupportedOperationException("This section has no header view holder");
    }

    /** onBindHeaderViewHolder */
    public void K(RecyclerView.ViewHolder holder) {
    }

    boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    int headerResourceId() {
        return parameters.headerResourceId;
    }

    int itemResourceId() {
        return parameters.itemResourceId;
    }

    /** Rows this section takes in the adapter: its header, if any, and its items. */
    int rowCount() {
        return (hasHeader() ? 1 : 0) + a();
    }
}
