package com.evlevio.smarthome.viewer.internal.call;

/**
 * What RetryTask drives: request() sends the native request and returns its id (ErrorEnum.ERR
 * asks for a retry); onSuccess() once a request went through, onFailure() once the retries ran out.
 */
public interface TaskListener {

    int request();

    void onSuccess();

    void onFailure();
}
