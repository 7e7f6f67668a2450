/*
 * Hands out the media APIs. The stream API is one shared ViewerStreamImpl, not tied to any device.
 * Record, image and message objects are built new on each call for the given device id.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.factory.MediaApi;

public class MediaServiceFactoryImpl implements MediaApi {

    @Override
    public IZJViewerStream getStream() {
        return ViewerStreamImpl.getInstance();
    }

    @Override
    public IZJViewerRecord createRecord(String deviceId) {
        return new RecordImpl(deviceId);
    }

    @Override
    public IZJViewerImage createImage(String deviceId) {
        return new ImageApi(deviceId);
    }

    @Override
    public IZJViewerMessage createMessage(String deviceId) {
        return new MessageApi(deviceId);
    }

}
