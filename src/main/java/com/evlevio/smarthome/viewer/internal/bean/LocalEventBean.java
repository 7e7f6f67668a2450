package com.evlevio.smarthome.viewer.internal.bean;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

/**
 * An event stored on the device's card, with the face event that goes with it, if any.
 */
public class LocalEventBean extends EventBean {

    /**
     * An event with no time until one is set: TimeLineView reads its position (-1, off the ruler)
     * and its face list without a null check.
     */
    private EventBean faceEvent = new EventBean();

    public EventBean getFaceEvent() {
        return faceEvent;
    }

    public void setFaceEvent(EventBean faceEvent) {
        this.faceEvent = faceEvent;
    }
}
