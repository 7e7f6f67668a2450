/*
 * Relative directory paths made by appending subpaths to two private base strings, one for kept
 * files and one for cache. None starts with a slash, so the caller must supply a root.
 */
package app.config;

/**
 * 记录APP中使用的缓存路径
 */
public class CachePaths {

    private static final String APP_FILES_DIR = "Care/app_files";
    private static final String APP_CACHE_DIR = "Care/app_cache";

    public static final String IMAGE_DIR = APP_FILES_DIR + "/image";
    //本地视频保存路径
    public static final String LOCAL_VIDEO_DIR = APP_CACHE_DIR + "/local/video";
    //本地图片保存路径
    public static final String LOCAL_PICTURE_DIR = APP_CACHE_DIR + "/local/picture";
    //从云端下载的录像缓存路径
    public static final String CLOUD_DOWNLOAD_DIR = APP_CACHE_DIR + "/download/cloud";
    //下载的录像缓存路径
    public static final String RECORD_DOWNLOAD_DIR = APP_CACHE_DIR + "/download/record";
    public static final String APK_DOWNLOAD_DIR = APP_CACHE_DIR + "/downLoad/apk";
    public static final String ICON_RECORD_DIR = APP_CACHE_DIR + "/icon/record";
    public static final String ICON_CLOUD_DIR = APP_CACHE_DIR + "/icon/cloud";
    /**
     * Built from neither base, so changing a base leaves this path unchanged.
     */
    public static final String CLOUD_DIR = "Care/cloud";

}
