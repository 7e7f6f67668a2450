package com.evlevio.smarthome.viewer.callback;

/**
 * Result of adding a face sample; gives the id of the new face.
 */
public interface IAddFaceSampleCallback extends IBaseCallback {
    void onSuccess(String faceId);
}
