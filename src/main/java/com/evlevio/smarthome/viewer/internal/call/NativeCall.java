package com.evlevio.smarthome.viewer.internal.call;

/**
 * One call into the native library; returns its request id, or a negative error code.
 */
public interface NativeCall {

    int call();
}
