package com.evlevio.smarthome.viewer.callback;

/**
 * Notice of new cloud events on a device, with the unread count and the last picture id.
 */
public interface IEventNoticeListener {
    void onNewEventNotify(String deviceId, int unreadCnt, String lastPicId);
}
