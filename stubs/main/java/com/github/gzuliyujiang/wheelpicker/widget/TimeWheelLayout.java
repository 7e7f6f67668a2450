/**
 * Stand-in for AndroidPicker's TimeWheelLayout (not served here): a horizontal LinearLayout with
 * an hour wheel (0..23), its label, a minute wheel (0..59) and its label. A scroll of either wheel
 * reports hour, minute and the default's second to the OnTimeSelectedListener.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

import java.util.Locale;

public class TimeWheelLayout extends LinearLayout {
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private final TextView hourLabelView;
    private final TextView minuteLabelView;
    /**
     * This stub only keeps the second given to setDefaultValue and hands it back unchanged to the
     * listener, because it has no second wheel, unlike AndroidPicker's TimeWheelLayout, which can
     * show one.
     */
    private int second;
    private OnTimeSelectedListener timeListener;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = wheel(context, 23);
        hourLabelView = label(context);
        minuteWheel = wheel(context, 59);
        minuteLabelView = label(context);
        addView(hourWheel);
        addView(hourLabelView);
        addView(minuteWheel);
        addView(minuteLabelView);
    }

    private NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format(Locale.ROOT, "%02d", value));
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (timeListener != null) {
                timeListener.onTimeSelected(hourWheel.getValue(), minuteWheel.getValue(), second);
            }
        });
        return picker;
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    public void setDefaultValue(TimeEntity time) {
        if (time == null) {
            return;
        }
        hourWheel.setValue(Math.max(0, Math.min(23, time.getHour())));
        minuteWheel.setValue(Math.max(0, Math.min(59, time.getMinute())));
        second = time.getSecond();
    }

    public TextView getHourLabelView() {
        return hourLabelView;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        timeListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hourWheel.setEnabled(enabled);
        minuteWheel.setEnabled(enabled);
    }
}
