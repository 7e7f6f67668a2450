package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

/**
 * State changes of a player's stream.
 */
public interface IMediaStreamStateListener {
    void onMediaStreamState(int streamId, VODTypeEnum vodType);

    /**
     * Dual-screen mode: shows the second player's surface.
     */
    void setTwoVideoVisible();
}
