package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;

/**
 * Notice that the connection state to the server changed.
 */
public interface IServerStatusListener {
    void onServerStatusChange(ServerStatusEnum status, int errorCode);
}
