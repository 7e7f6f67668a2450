package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import java.util.List;

/**
 * Result of an event list query.
 */
public interface IEventListCallback extends IBaseCallback {
    void onSuccess(List<EventBean> eventList);
}
