/*
 * Hands out the SDK-wide services. The AI API is built new for each device id. The old viewer,
 * charge and user services are shared instances from their getInstance methods. Each call also
 * returns a new activator factory.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.api.factory.SdkServiceFactory;
import com.evlevio.smarthome.viewer.api.impl.activator.ActivatorFactoryImpl;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;
import com.evlevio.smarthome.viewer.old.impl.OldViewerImpl;

public class SdkServiceFactoryImpl implements SdkServiceFactory {

    @Override
    public IZJViewerAI createAI(String deviceId) {
        // Unlike the shared services below, every call makes a new AiServiceImpl bound to this
        // device id.
        return new AiServiceImpl(deviceId);
    }

    @Override
    public IZJViewerOld getOldViewer() {
        return OldViewerImpl.getInstance();
    }

    @Override
    public IZJViewerCharge getCharge() {
        return ChargeServiceImpl.getInstance();
    }

    @Override
    public IZJViewerUser getUser() {
        return UserServiceImpl.getInstance();
    }

    @Override
    public IZJActivatorFactory createActivatorFactory() {
        // A new factory on each call, so no activator state is shared between callers here.
        return new ActivatorFactoryImpl();
    }
}
