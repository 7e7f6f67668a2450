package com.torrelia.framwork.view.TimeSeletView.listener;

import com.torrelia.framwork.view.TimeSeletView.widget.WheelView;

/** The wheel's current item changed (while scrolling or from code). */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
