/**
 * Stand-in for SectionedRecyclerViewAdapter's Section (not served here), with the members the code
 * overrides; onBindItemViewHolder's position counts within the section.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Only called when the parameters name a header layout. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("This section has no header view holder");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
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
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
