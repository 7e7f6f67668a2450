/**
 * Stand-in for AndroidPicker's NumberWheelLayout (not served here): an OptionWheelLayout over the
 * integers of a range, reporting the chosen number to an OnNumberSelectedListener.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.contract.OnNumberSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelLayout extends OptionWheelLayout {
    public NumberWheelLayout(Context context) {
        super(context);
    }

    public NumberWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Offers min, min + step, ... up to max. */
    public void setRange(int min, int max, int step) {
        List<Integer> numbers = new ArrayList<>();
        for (int n = min; n <= max; n += Math.max(1, step)) {
            numbers.add(n);
        }
        setData(numbers);
    }

    public void setOnNumberSelectedListener(OnNumberSelectedListener listener) {
        setOnOptionSelectedListener(listener == null ? null
                : (position, item) -> listener.onNumberSelected(position, (Number) item));
    }
}
