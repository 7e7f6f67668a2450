/*
 * Creates a fresh QR or AP direct activator for each request and hands the builder through to it,
 * so each activator keeps its own session state.
 */
package com.evlevio.smarthome.viewer.api.impl.activator;

import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;

/**
 * Builds a new activator per call; the activator keeps the builder and reads it at each step.
 */
public class ActivatorFactoryImpl implements IZJActivatorFactory {

    @Override
    public IZJAPDirectActivator newAPDirectActivator(APDirectActivatorBuilder builder) {
        // A null builder is replaced by a default one, so the activator never has to handle a
        // missing builder; with no listener set, its dispatches do nothing.
        return new APDirectActivatorImpl(builder != null ? builder : new APDirectActivatorBuilder());
    }

    @Override
    public IZJQRActivator newQRActivator(QRActivatorBuilder builder) {
        return new QRActivatorImpl(builder != null ? builder : new QRActivatorBuilder());
    }
}
