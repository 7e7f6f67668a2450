package com.torrelia.framwork.callback;

/**
 * Page-load status reported by WebViewController's WebViewClient.
 */
public interface WebViewLoadStatusLisener {

    void onStartLoading();

    void onLoadingSuccess();

    void onLoadingFailed();
}
