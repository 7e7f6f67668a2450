package com.torrelia.care.viewer.message;

/**
 * EventBus payload: the SDK found a new event recorded locally (on the device's card) for a
 * device. Posted by LocalEventManager, which reuses one instance for every notice.
 */
public class LocalEventNotice {

    private String deviceId;
    private int eventType;
    private String eventTime;

    public LocalEventNotice() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The SDK's event type code. */
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /** When the event happened, as the SDK reports it ("yyyy-MM-dd HH:mm:ss"). */
    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public String toString() {
        return "LocalEventNotice{deviceId='" + deviceId + "', eventType=" + eventType
                + ", eventTime='" + eventTime + "'}";
    }
}
