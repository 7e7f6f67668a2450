/**
 * Stand-in for AndroidPicker's OptionWheelLayout (not served here): a horizontal LinearLayout with
 * a NumberPicker over the data (shown with toString) and a label TextView after it. A scroll of
 * the wheel reports the new position and item to the OnOptionSelectedListener; the setters that
 * pick a value do not.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionWheelLayout extends LinearLayout {
    private final NumberPicker wheel;
    private final TextView labelView;
    private final List<Object> data = new ArrayList<>();
    private Object defaultValue;
    private OnOptionSelectedListener optionListener;

    public OptionWheelLayout(Context context) {
        this(context, null);
    }

    public OptionWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The wheel here is the platform NumberPicker, unlike AndroidPicker, whose wheel layouts
        // are built on its own WheelView.
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (optionListener != null && newVal < data.size()) {
                optionListener.onOptionSelected(newVal, data.get(newVal));
            }
        });
        addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        labelView = new TextView(context);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        addView(labelView, labelParams);
    }

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        String[] shown = new String[Math.max(1, data.size())];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = i < data.size() ? String.valueOf(data.get(i)) : "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        if (defaultValue != null) {
            setDefaultValue(defaultValue);
        }
    }

    /** Selects the item equal to value (numbers compare by value); kept for a later setData. */
    public void setDefaultValue(Object value) {
        defaultValue = value;
        for (int i = 0; i < data.size(); i++) {
            if (same(data.get(i), value)) {
                wheel.setValue(i);
                return;
            }
        }
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) {
            defaultValue = data.get(position);
            wheel.setValue(position);
        }
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void setSelectedTextColor(int color) {
        wheel.setTextColor(color);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        optionListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        wheel.setEnabled(enabled);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}
