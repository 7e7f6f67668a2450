package com.torrelia.care.viewer.callback;

/**
 * Result of a light or IR change. Callers report failure as onFail() or onError(), and
 * implementers override onFail(), onFailure() or onError(): each name hands on to the next, so a
 * failure reaches whichever one the implementer overrides.
 */
public interface OpenLightCallBack {
    void onSuccess();

    default void onError() {
        onFail();
    }

    default void onFail() {
        onFailure();
    }

    default void onFailure() {
    }
}
