/*
 * Process-wide singleton whose methods are JNI entry points into the native client library: setup
 * and teardown, auth and address settings, cache size and cleanup, logging, and time conversion
 * between strings, stamps and TimeBean. Return values come from the native side.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.TimeBean;

public final class NativeClient {

    private NativeClient() {
    }

    /**
     * The holder class loads on first access, so the JVM's class initialization creates the one
     * instance lazily and only once.
     */
    public static synchronized NativeClient getInstance() {
        return NativeClientHolder.INSTANCE;
    }

    private final static class NativeClientHolder {
        private static final NativeClient INSTANCE = new NativeClient();
    }

    public native int init(String appId, String appVer);

    public native int destroy();

    public native int start();

    public native int setAuthInfo(String userId, String authToken);

    public native int setSignAddress(String signUrl);

    public native int setAppVersion(String appVersion);

    public native int setDebugMode(boolean flag);

    public native int setCachePath(String cachePath);

    /**
     * Static, so logging needs no instance.
     */
    public static native int writeLog(String log);

    /**
     * 查询缓存文件夹的大小
     */
    public native int getLocalCacheSize();

    /**
     * 清除缓存文件
     */
    public native int cleanLocalCache(int leftSize);

    public native int setNetWorkType(int netType);

    public native int setOSType(int osType);

    public native long dateToStamp(String time);

    public native String stampToDate(long time);

    public native void parseTime(String time, TimeBean timeBean);

    public native void setBackgroundToFront();
}
