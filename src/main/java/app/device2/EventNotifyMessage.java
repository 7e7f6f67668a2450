package app.device2;

/**
 * Event-bus message that a device has new cloud events: its id, how many are unread and the
 * picture id of the latest one. Posted on EventBus and the Rx bus by CloudEventManager.
 */
public class EventNotifyMessage {
    private String deviceId;
    private int unreadCount;
    private String lastPicId;

    public EventNotifyMessage() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastPicId() {
        return lastPicId;
    }

    public void setLastPicId(String lastPicId) {
        this.lastPicId = lastPicId;
    }

    @Override
    public String toString() {
        return "EventNotifyMessage{deviceId='" + deviceId + "', unreadCount=" + unreadCount
                + ", lastPicId='" + lastPicId + "'}";
    }
}
