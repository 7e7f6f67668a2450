package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.I4GNoticeType;

/**
 * Notice that a device's 4G data package needs attention (running low or expiring).
 */
public interface I4GPackageNoticeListener {
    void on4GPackageNotice(String deviceId, String content, I4GNoticeType noticeType);
}
