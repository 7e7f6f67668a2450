package com.evlevio.smarthome.viewer.api.activator;

/**
 * Adds a device that scans a QR code shown by the phone: createQRCode() builds the code content
 * (IQRActivatorListener.onQRCodeSuccess), startConfig() waits for the device to come online and
 * binds it to the group. Results arrive on the builder's listener, on the main thread.
 */
public interface IZJQRActivator {

    /**
     * Builds the QR code content from the builder's network, group and mode; the text goes to
     * onQRCodeSuccess, a failure to onError.
     */
    void createQRCode();

    /**
     * Waits, within the builder's timeOut, for the configured device to show up and binds it.
     * Calling it again while waiting only restarts the timeout.
     */
    void startConfig();

    /**
     * Stops waiting; no listener call follows. Safe to call at any time and more than once.
     */
    void stopConfig();
}
