package com.evlevio.smarthome.viewer.api.purchase.impl;

import com.evlevio.smarthome.viewer.api.purchase.IZJViewerPurchase;

/**
 * The SDK's purchase service. It holds no state and grants nothing by itself; any purchase
 * request added here must go to the native side as a task, like the charge service's.
 */
public class PurchaseImpl implements IZJViewerPurchase {

    public PurchaseImpl() {
    }
}
