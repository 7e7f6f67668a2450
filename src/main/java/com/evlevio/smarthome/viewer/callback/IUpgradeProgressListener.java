package com.evlevio.smarthome.viewer.callback;

/**
 * Listener for firmware upgrade progress; no method of it is named by the SDK or the app.
 */
public interface IUpgradeProgressListener {
}
