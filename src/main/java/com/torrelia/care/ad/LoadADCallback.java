package com.torrelia.care.ad;

/**
 * What a TopOn ad load reports to the screen that asked for it. The loaders report through
 * onAdClick(), notifyLoaded(), notifyLoadFailed(msg) and onAdClose(); screens listen under their
 * own names, so the two notify methods forward to every name a listener may override.
 */
public interface LoadADCallback {

    void onAdClose();

    default void onAdClick() {
    }

    default void onLoadAdSuccess() {
    }

    default void onLoadSuccess() {
    }

    default void onAdLoaded() {
    }

    default void onLoadAdError(String errorMsg) {
    }

    default void onLoadError(String errorMsg) {
    }

    default void onAdLoadFailed(String msg) {
    }

    default void onLoadStart() {
    }

    default void onAdLoadStart() {
    }

    /** The ad has loaded. */
    default void notifyLoaded() {
        onLoadAdSuccess();
        onLoadSuccess();
        onAdLoaded();
    }

    /** The ad failed to load, with the SDK's message. */
    default void notifyLoadFailed(String msg) {
        onLoadAdError(msg);
        onLoadError(msg);
        onAdLoadFailed(msg);
    }
}
