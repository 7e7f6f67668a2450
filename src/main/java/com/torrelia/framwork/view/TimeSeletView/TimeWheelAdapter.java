/*
 * Supplies a wheel with one text row per TimeSelectBean and enlarges the row at the index given
 * when the adapter is built. The base class creates and styles the TextViews; this class supplies
 * the text and replaces the size the base applied.
 */
package com.torrelia.framwork.view.TimeSeletView;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.torrelia.framwork.bean.TimeSelectBean;
import com.torrelia.framwork.view.TimeSeletView.base.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over TimeSelectBean entries, showing their text. The item at currentItem
 * is drawn at maxTextSize, the others at minTextSize (sp).
 */
public class TimeWheelAdapter extends AbstractWheelTextAdapter {

    private final List<TimeSelectBean> list;
    /**
     * Fixed at construction, so the enlarged row stays at this index whatever the wheel later
     * shows; moving it needs a new adapter.
     */
    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;

    public TimeWheelAdapter(Context context, ArrayList<TimeSelectBean> list, int currentItem,
                            int maxTextSize, int minTextSize) {
        super(context);
        // A null list becomes an empty one, giving a wheel with no items.
        this.list = list == null ? new ArrayList<>() : list;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        // Makes the base class create and style rows at the small size by default.
        setTextSize(minTextSize);
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    /** The entry's text (a String). */
    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null texts both give an empty string rather than failing.
        if (index < 0 || index >= list.size()) {
            return "";
        }
        String text = list.get(index).getText();
        return text == null ? "" : text;
    }

    public TimeSelectBean getItemBean(int index) {
        // Unlike getItemText this has no range check, so the index must be valid.
        return list.get(index);
    }

    @Override
    protected void configureTextView(TextView view, int index) {
        super.configureTextView(view, index);
        // Runs after the base styling so it overrides that size; with currentItem 2, row 2 uses
        // maxTextSize and every other row uses minTextSize.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == currentItem ? maxTextSize : minTextSize);
    }
}
