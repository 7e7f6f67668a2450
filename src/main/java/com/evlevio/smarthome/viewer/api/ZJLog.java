package com.evlevio.smarthome.viewer.api;

import android.util.Log;

/**
 * The SDK's logger: writes to android.util.Log while logging is enabled and drops everything once
 * it is switched off (ZJViewerSdkImpl.setDebugMode switches it together with the native log).
 */
public final class ZJLog {
    /**
     * Tag used by the one-argument overloads.
     */
    private static final String DEFAULT_TAG = "ZJViewerSdk";

    /**
     * On until switched off, so the SDK's start-up lines are logged before setDebugMode runs.
     */
    private static volatile boolean enabled = true;

    private ZJLog() {
    }

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    /**
     * android.util.Log rejects a null message or tag, and Kotlin callers pass nullable values, so
     * messages go through String.valueOf and a null tag becomes the default one.
     */
    private static String tagOf(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }
}
