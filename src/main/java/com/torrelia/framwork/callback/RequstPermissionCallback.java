package com.torrelia.framwork.callback;

/**
 * Result of BasicActivity.requestPermission: called once the permission is granted (at once if it
 * already was). A functional interface, so Java lambdas and Kotlin SAM constructors work.
 * Java implementers override {@link #onPermissionGranted()}; BasicActivity and FaceManagerActivity
 * call {@link #onGranted()}, which forwards to it.
 */
@FunctionalInterface
public interface RequstPermissionCallback {

    void onPermissionGranted();

    default void onGranted() {
        onPermissionGranted();
    }
}
