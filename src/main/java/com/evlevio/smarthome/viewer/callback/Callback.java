package com.evlevio.smarthome.viewer.callback;

/**
 * Callback with no data; the renderer calls it when fast playback has no decoded frame buffered
 * (ZJMediaRenderView.setNotFrameCountCallback).
 */
public interface Callback {
    void onCall();
}
