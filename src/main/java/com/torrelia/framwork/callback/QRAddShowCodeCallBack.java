package com.torrelia.framwork.callback;

/**
 * QR-code adding: the outcomes of {@link AddDeviceSuccessCallback} plus the QR code to show to the
 * camera once it has been generated.
 */
public interface QRAddShowCodeCallBack extends AddDeviceSuccessCallback {

    void onQRCodeSuccess(String qrcode);
}
