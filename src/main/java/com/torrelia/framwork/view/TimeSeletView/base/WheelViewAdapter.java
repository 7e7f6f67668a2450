package com.torrelia.framwork.view.TimeSeletView.base;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** Items of a {@link com.torrelia.framwork.view.TimeSeletView.widget.WheelView}. */
public interface WheelViewAdapter {

    int getItemsCount();

    /** View of item index (convertView may be reused). */
    View getItem(int index, View convertView, ViewGroup parent);

    /** Filler view above the first / below the last item of a non-cyclic wheel. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
