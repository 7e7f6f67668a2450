package com.evlevio.smarthome.viewer.callback;

/**
 * Listener for NAT type notices; no method of it is named by the SDK or the app.
 */
public interface INatTypeListener {
}
