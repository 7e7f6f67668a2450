package com.torrelia.framwork.callback;

/**
 * JsBridgeChromeClient: load progress (0-100) and JS-bridge calls from the page (method name,
 * function id, JSON arguments).
 */
public interface WebViewLoadingCallback {

    void distribute(String methodName, String functionId, String jsonInfo);

    void onLoadingProgress(int newProgress);
}
