/*
 * Only createAI takes a deviceId; the old viewer, charge, user and activator factory come without
 * one, and the activator factory builds the QR and AP direct activators.
 */
package com.evlevio.smarthome.viewer.api.factory;

import com.evlevio.smarthome.viewer.api.IZJViewerAI;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.activator.IZJActivatorFactory;
import com.evlevio.smarthome.viewer.old.IZJViewerOld;

/**
 * Makes the account-wide services.
 */
public interface SdkServiceFactory {

    IZJViewerAI createAI(String deviceId);

    IZJViewerOld getOldViewer();

    IZJViewerCharge getCharge();

    IZJViewerUser getUser();

    IZJActivatorFactory createActivatorFactory();
}
