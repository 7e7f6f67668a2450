package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;

/**
 * Notice pushed by the system (server).
 */
public interface ISystemNoticeListener {
    void onSystemNotice(SystemNoticeBean bean);
}
