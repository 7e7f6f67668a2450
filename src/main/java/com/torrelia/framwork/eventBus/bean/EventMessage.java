package com.torrelia.framwork.eventBus.bean;

import androidx.annotation.Keep;

/**
 * The app-wide bus message: a numeric type code plus an optional payload (usually a device id or
 * a nick name). Posted on EventBus and on the Rx bus; every sender and subscriber uses this one
 * class, since both buses deliver by class.
 * <p>
 * Type codes seen in the app: 1000 device renamed (data = device id), 1005, 1013, 1014, 1015,
 * 1016 user token invalid (sticky), 1022 device list changed, 1029, 1031 device config updated,
 * 1034, 1040 device removed (data = device id), 1041, 1042, 1043, 1046, 1047, 1049, 1052 IoT hub
 * config updated, 1053 app went to background, 1054 app came to foreground, 1066, 1069, 1072,
 * 2021.
 */
@Keep
public class EventMessage<T> {

    private final int type;
    private final T data;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /** The payload, null for messages that carry only a type. */
    public T getData() {
        return data;
    }

    /** Same as {@link #getData()}. */
    public T getContent() {
        return data;
    }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", data=" + data + '}';
    }
}
