package com.evlevio.smarthome.viewer.api.purchase;

/**
 * In-app purchase service of the SDK. The app buys through its own billing flow and verifies
 * orders with its server, so no member is called through this service yet.
 */
public interface IZJViewerPurchase {
}
