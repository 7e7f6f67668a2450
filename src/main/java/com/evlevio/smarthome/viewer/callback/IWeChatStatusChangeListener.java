package com.evlevio.smarthome.viewer.callback;

/**
 * Listener for WeChat push status changes; no method of it is named by the SDK or the app.
 */
public interface IWeChatStatusChangeListener {
}
