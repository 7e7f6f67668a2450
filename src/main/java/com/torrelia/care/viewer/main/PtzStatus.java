package com.torrelia.care.viewer.main;

import androidx.databinding.ObservableInt;

/**
 * PTZ state shared by the live screen's PTZ panels (portrait bottom panel and landscape
 * controls get the same instance through their data-binding variable "ptzStatus").
 * {@link #status}: {@link #IDLE} or {@link #MOVING} (the camera is turning to a preset; the rocker
 * and the add-preset button are locked meanwhile), as reported by PtzStatusListener.
 */
public class PtzStatus {

    public static final int IDLE = 0;
    public static final int MOVING = 1;

    public final ObservableInt status = new ObservableInt(IDLE);

    public PtzStatus() {
    }

    public int getStatus() {
        return status.get();
    }

    public void setStatus(int value) {
        status.set(value);
    }

    /** true while the camera turns to a preset (the PTZ controls are locked). */
    public boolean isMoving() {
        return status.get() == MOVING;
    }
}
