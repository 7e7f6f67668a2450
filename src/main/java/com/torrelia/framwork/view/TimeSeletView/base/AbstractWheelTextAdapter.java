/*
 * Builds single-line, centred TextViews for wheel rows, fills them with the subclass's getItemText
 * and styles them through configureTextView, which subclasses may override. A TextView passed back
 * for reuse is refilled rather than recreated. Each newly built TextView is also appended to
 * testViews. Registered DataSetObservers are kept in a list and told of changes through
 * notifyDataChangedEvent.
 */
package com.torrelia.framwork.view.TimeSeletView.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are TextViews built in code. Every item TextView created is kept in
 * {@link #getTestViews()} so callers can restyle the visible items (selected vs. others).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int DEFAULT_TEXT_SIZE = 16; // sp

    protected final Context context;
    /**
     * Color and size (sp) are read when a view is created or configured, so a later setter call
     * reaches a row only when that row is next fetched through getItem.
     */
    protected int textColor = DEFAULT_TEXT_COLOR;
    protected int textSize = DEFAULT_TEXT_SIZE;

    /**
     * Grows by one for every TextView that newTextView builds and is never cleared in this class,
     * so it can hold views that are no longer on screen.
     */
    private final ArrayList<View> testViews = new ArrayList<>();
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** Text of item index. */
    public abstract CharSequence getItemText(int index);

    /** Item TextViews created so far (reused views appear once). */
    public ArrayList<View> getTestViews() {
        return testViews;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only a TextView is reused; any other convertView is dropped and a new TextView is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        configureTextView(view, index);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // The filler row is blanked but not passed to configureTextView, so it keeps the style it
        // was created or last configured with.
        view.setText("");
        return view;
    }

    protected TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        float d = context.getResources().getDisplayMetrics().density;
        // Eight dp of vertical padding converted to pixels; at density 2.0 that is 16 px above and
        // below the text.
        int pad = Math.round(8 * d);
        view.setPadding(0, pad, 0, pad);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        testViews.add(view);
        return view;
    }

    /** Styles an item view; the default applies the adapter's color and size. */
    protected void configureTextView(TextView view, int index) {
        // A color of 0 falls back to dark gray.
        view.setTextColor(textColor == 0 ? Color.DKGRAY : textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        // Iterates over a copy so an observer can unregister itself inside onChanged without
        // breaking the loop.
        for (DataSetObserver o : new ArrayList<>(observers)) {
            o.onChanged();
        }
    }
}
