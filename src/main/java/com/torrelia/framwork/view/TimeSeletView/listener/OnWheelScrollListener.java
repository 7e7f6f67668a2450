package com.torrelia.framwork.view.TimeSeletView.listener;

import com.torrelia.framwork.view.TimeSeletView.widget.WheelView;

/** Start and end of a user scroll (including the settle animation) of a wheel. */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
