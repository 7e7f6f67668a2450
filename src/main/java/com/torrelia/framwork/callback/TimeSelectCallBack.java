package com.torrelia.framwork.callback;

import com.torrelia.framwork.bean.TimeSelectBean;

/**
 * TimeSelectWheels: the time picked on the wheels and the label built for it.
 */
public interface TimeSelectCallBack {

    void onTimeSelected(TimeSelectBean timeSelectBean, CharSequence label);
}
