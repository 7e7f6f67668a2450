package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

/**
 * State of a media stream task: success or failure of a stream state change.
 */
public interface IMediaStreamStateCallback extends IBaseCallback {
    void onSuccess(int streamId, VODTypeEnum state, int sessionId);

    void onError(int streamId, VODTypeEnum state, int errorCode);
}
