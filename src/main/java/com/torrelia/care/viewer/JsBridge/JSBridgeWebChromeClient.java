package com.torrelia.care.viewer.JsBridge;

import android.widget.TextView;

import com.torrelia.framwork.jsbridge.BaseJsBridgeWebChromeClient;

/**
 * The purchase pages' WebChromeClient: the framework client (prompt parsing, progress, title),
 * with the calls of the page routed first to JsBridgeHub's registered CloudJsCallback, then to
 * the framework JSBridge.
 */
public class JSBridgeWebChromeClient extends BaseJsBridgeWebChromeClient {

    public JSBridgeWebChromeClient(LoadingProgressCallback loadingProgressCallback) {
        super(loadingProgressCallback);
    }

    /** The screen's title view, which shows the page's title once it is known. */
    public void setProgressView(TextView textView) {
        bindTitleView(textView);
    }

    @Override
    protected void dispatchJsMethod(String methodName, String functionId, String jsonInfo) {
        if (!JsBridgeHub.getInstance().dispatch(methodName, functionId, jsonInfo)) {
            super.dispatchJsMethod(methodName, functionId, jsonInfo);
        }
    }

    public interface LoadingProgressCallback extends BaseJsBridgeWebChromeClient.LoadingProgressCallback {
    }
}
