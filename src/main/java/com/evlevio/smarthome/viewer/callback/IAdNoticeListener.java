package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.AdNoticeBean;

import java.util.List;

/**
 * Notice of advertisements pushed by the server.
 */
public interface IAdNoticeListener {
    void onAdNotice(List<AdNoticeBean> list);
}
