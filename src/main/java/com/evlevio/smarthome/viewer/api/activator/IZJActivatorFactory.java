package com.evlevio.smarthome.viewer.api.activator;

import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;

/**
 * Creates the activators that put a new device on the network and bind it to the account.
 */
public interface IZJActivatorFactory {

    /**
     * An activator for a device whose own hotspot the phone has joined; each call returns a new
     * one holding the builder.
     */
    IZJAPDirectActivator newAPDirectActivator(APDirectActivatorBuilder builder);

    /**
     * An activator for a device that reads its configuration from a QR code; each call returns a
     * new one holding the builder.
     */
    IZJQRActivator newQRActivator(QRActivatorBuilder builder);
}
