/**
 * Stand-in for SectionedRecyclerViewAdapter (not served here), with the members the code calls.
 * Rows are each section's header (if it has one) followed by its items, in the order sections
 * were added.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * This stub numbers the item type 1 and gives each section two view types; the library numbers
     * it 2 and reserves six view types per section.
     */
    public static final int VIEW_TYPE_ITEM_LOADED = 1;
    /** Adapter view types are section index * VIEW_TYPE_COUNT + the section item type. */
    private static final int VIEW_TYPE_COUNT = 2;

    private final List<Section> sections = new ArrayList<>();

    /** Returns the new section's tag. */
    public String addSection(Section section) {
        sections.add(section);
        // The tag here is the section's index as text, where the library makes a random UUID
        // string.
        return String.valueOf(sections.size() - 1);
    }

    /** VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED for the row. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.rowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int rows = section.rowCount();
            if (position < start + rows) {
                boolean header = section.hasHeader() && position == start;
                return i * VIEW_TYPE_COUNT + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED);
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / VIEW_TYPE_COUNT);
        boolean header = viewType % VIEW_TYPE_COUNT == VIEW_TYPE_HEADER;
        int layout = header ? section.headerResourceId() : section.itemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int rows = section.rowCount();
            if (position < start + rows) {
                int offset = position - start;
                if (section.hasHeader()) {
                    if (offset == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    offset--;
                }
                section.onBindItemViewHolder(holder, offset);
                return;
            }
            start += rows;
        }
    }
}
