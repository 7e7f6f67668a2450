/*
 * Robolectric runs these bodies in place of NativeClient's methods: each set-up call only writes a
 * field of the Settings object that CameraCloud.get() holds, and the two cache calls walk every
 * file under MediaState.cacheDir("") recursively, summing sizes into KB rounded up or deleting
 * files modified before the kept window.
 */
package com.evlevio.smarthome.viewer.standin;

import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for NativeClient's side of the native library: the client's set-up, kept in the
 * CameraCloud stand-in.
 */
@Implements(NativeClient.class)
public class ShadowNativeClient {

    /** The client's settings as the SDK set them. */
    public static final class Settings {
        public String appId;
        public String signAddress;
        public String authUserId;
        public String cachePath;
        public int netType = -1;
        public boolean started;
        public boolean debug;
    }

    public static Settings settings() {
        return CameraCloud.get().domain(Settings.class, Settings::new);
    }

    @Implementation
    protected int init(String appId, String appVer) {
        settings().appId = appId;
        return ErrorEnum.SUCCESS.intValue();
    }

    @Implementation
    protected int destroy() {
        settings().started = false;
        return 0;
    }

    @Implementation
    protected int start() {
        settings().started = true;
        return 0;
    }

    @Implementation
    protected int setAuthInfo(String userId, String authToken) {
        settings().authUserId = userId;
        return 0;
    }

    @Implementation
    protected int setSignAddress(String signUrl) {
        settings().signAddress = signUrl;
        return 0;
    }

    @Implementation
    protected int setDebugMode(boolean flag) {
        settings().debug = flag;
        return 0;
    }

    @Implementation
    protected int setCachePath(String cachePath) {
        settings().cachePath = cachePath;
        return 0;
    }

    @Implementation
    protected int setNetWorkType(int netType) {
        settings().netType = netType;
        return 0;
    }

    /** The size in KB (rounded up) of the files the library keeps under its cache path. */
    @Implementation
    protected int getLocalCacheSize() {
        long bytes = 0;
        for (File file : cachedFiles(MediaState.cacheDir(""))) {
            bytes += file.length();
        }
        return CameraCloud.get().answer(ErrorEnum.SUCCESS.intValue(), (int) ((bytes + 1023) / 1024));
    }

    /** Deletes the cached files older than the last leftSize days (all of them for 0). */
    @Implementation
    protected int cleanLocalCache(int leftSize) {
        long keepFrom = leftSize <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() - leftSize * 86_400_000L;
        for (File file : cachedFiles(MediaState.cacheDir(""))) {
            if (file.lastModified() < keepFrom) {
                file.delete();
            }
        }
        return CameraCloud.get().answer(ErrorEnum.SUCCESS.intValue());
    }

    private static java.util.List<File> cachedFiles(File dir) {
        java.util.List<File> files = new java.util.ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(cachedFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
