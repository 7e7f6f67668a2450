package com.torrelia.framwork.callback;

import com.evlevio.smarthome.viewer.constant.ErrorEnum;

/**
 * Outcome of a device command (AHCCommandBase.request/requestWithRetry, prompt-tone upload).
 */
public interface NetworkBasicCallback {

    void onComplete();

    void onError(ErrorEnum errorEnum);
}
