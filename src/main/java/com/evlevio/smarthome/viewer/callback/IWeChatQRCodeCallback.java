package com.evlevio.smarthome.viewer.callback;

/**
 * Result of a request for the WeChat binding QR code.
 */
public interface IWeChatQRCodeCallback extends IBaseCallback {
    void onSuccess(String qrCodeUrl, String ticket, int expireSeconds);
}
