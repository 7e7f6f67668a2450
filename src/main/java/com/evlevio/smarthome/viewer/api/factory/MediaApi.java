/*
 * Record, image and message services are made for a deviceId; getStream takes no id, so the stream
 * service is not bound to one device.
 */
package com.evlevio.smarthome.viewer.api.factory;

import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;

/**
 * Makes the per-device media services.
 */
public interface MediaApi {

    IZJViewerStream getStream();

    IZJViewerRecord createRecord(String deviceId);

    IZJViewerImage createImage(String deviceId);

    IZJViewerMessage createMessage(String deviceId);
}
