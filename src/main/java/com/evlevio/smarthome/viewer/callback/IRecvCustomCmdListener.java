package com.evlevio.smarthome.viewer.callback;

/**
 * Listener for custom data sent by devices; no method of it is named by the SDK or the app.
 */
public interface IRecvCustomCmdListener {
}
