package com.torrelia.framwork.callback;

/**
 * Reports that a device is ready for a request (awake and online), or why it is not.
 * DeviceManager (awakeDeviceIfSleeping, awakeDeviceForRequest, waitForLowPowerWake) calls
 * {@link #onStartRequest()} when the request may start and {@link #onError(int)} when waking
 * failed; ChargePackageManager calls {@link #onResponse()} when the packages it fetched are in.
 * <p>
 * Implementers name "ready" in five ways (onStartRequest, onReady, onRequestStart, onStart,
 * onCall) and "failed" as onError(int) or onFailure(). Each default forwards to the next
 * spelling, so an implementer overrides the one it likes:
 * onResponse -> onStartRequest -> onReady -> onRequestStart -> onStart -> onCall;
 * onError(int) -> onFailure.
 * It is an interface: Kotlin implementers write {@code object : StartRequestCallback { ... }}.
 */
public interface StartRequestCallback {

    default void onStartRequest() {
        onReady();
    }

    default void onReady() {
        onRequestStart();
    }

    default void onRequestStart() {
        onStart();
    }

    default void onStart() {
        onCall();
    }

    default void onCall() {
    }

    /** The response the request waited for has arrived. */
    default void onResponse() {
        onStartRequest();
    }

    default void onError(int errCode) {
        onFailure();
    }

    default void onFailure() {
    }
}
