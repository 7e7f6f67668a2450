package com.torrelia.framwork.utiles;

import android.content.Context;
import android.os.Environment;

import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.tools.AppInstallUtils;

import java.io.File;

/**
 * Folders for the app's media cache (recordings, snapshots, cloud files), relative to the app
 * storage root ({@link AppInstallUtils#getStoragePath(Context)}). Folders are created on demand.
 */
public final class CacheFileUtils {

    public static final String VIDEO_DIR = "Care/app_cache/local/video";
    public static final String PICTURE_DIR = "Care/app_cache/local/picture";
    public static final String CLOUD_DIR = "Care/cloud";

    private CacheFileUtils() {
    }

    private static String root() {
        Context app = BaseApplication.getInstance();
        return AppInstallUtils.getStoragePath(app);
    }

    /** Creates the standard cache folders. */
    public static void init() {
        getDir(VIDEO_DIR);
        getDir(PICTURE_DIR);
        getDir(CLOUD_DIR);
    }

    /** Folder relativePath under the storage root, created when missing. */
    public static File getDir(String relativePath) {
        File dir = new File(root(), relativePath == null ? "" : relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheFile(String relativePath) {
        return getDir(relativePath);
    }

    public static String getFilePath(String relativePath) {
        return getDir(relativePath).getAbsolutePath();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isSdCardMounted();
    }
}
