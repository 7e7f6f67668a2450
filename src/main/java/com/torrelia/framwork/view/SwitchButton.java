package com.torrelia.framwork.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Toggle switch (cruise rows): a {@link SlideButton} under the listener names those rows use.
 * Tapping flips the state and notifies the {@link OnCheckedChangeListener}; setChecked from code
 * does not notify: a row's bind and PresetFragment's answer to the device's reply only move the switch.
 */
public class SwitchButton extends SlideButton {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedInternal(checked, false);
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        setOnCheckedListener(listener == null ? null : listener::onCheckedChanged);
    }
}
