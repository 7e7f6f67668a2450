package com.evlevio.smarthome.viewer.internal.bean;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

/**
 * An event stored on the device's card, with the face event that goes with it, if any.
 */
public class LocalEventBean extends EventBean {

    private LocalEventBean faceEvent;

    public LocalEventBean getFaceEvent() {
        return faceEvent;
    }

    public void setFaceEvent(LocalEventBean faceEvent) {
        this.faceEvent = faceEvent;
    }
}
