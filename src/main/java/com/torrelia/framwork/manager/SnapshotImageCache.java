/*
 * Keeps the latest snapshot of each device, keyed by device ID, in a memory LRU cache and as a
 * JPEG file under the app storage directory, and binds it to ImageViews. loadSnapshot shows the
 * memory copy, otherwise the disk copy, and asks the device for a fresh snapshot at most once per
 * ten seconds per device. The reply is decoded, transformed for panoramic lenses, shown, cached
 * and saved. An ImageView's tag decides binding: it holds the device ID while the view waits for
 * that device and is replaced by the bitmap once one is shown. A read-write lock keeps disk reads
 * apart from writes.
 */
package com.torrelia.framwork.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.torrelia.framwork.base.BaseApplication;
import com.torrelia.framwork.utiles.DeviceUtils;
import com.torrelia.framwork.utiles.EasySP;
import com.torrelia.framwork.utiles.FileUtil;
import com.torrelia.framwork.utiles.SdCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.torrelia.framwork.manager.DeviceConfigManager;

/*
 * 抓图缓存管理器
 *缓存机制：
 * LruCache内存缓存 ->存在的话直接使用
 * 应用文件的缓存 -> 存在的话再向设备请求抓图更新
 * 声明周期：
 * loadSnapshot只做保存上下文的缓存，外部自己知道不用了，可以调用释放资源释放内存
 */

public class SnapshotImageCache {
    private final String tag = SnapshotImageCache.class.getSimpleName();
    private static SnapshotImageCache instance;
    private LruCache<String, Bitmap> memoryCache;
    private File cacheDir;
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private boolean enabled;
    private Map<String, ImageView> imageViews = new HashMap<>();
    FileOutputStream outputStream = null;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 记录每个设备上次请求抓图的时间
    private HashMap<String, Long> lastRequestTimes = new HashMap<>();

    private SnapshotImageCache() {
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = 1;
        cacheDir = FileUtil.Companion.getStorageDir("Care/app_files/image");

        //使用最大可用内存的1/8作为LruCache
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(memClass / 8) {

                @Override
                protected void entryRemoved(boolean evicted, String key,
                                            Bitmap oldBitmap, Bitmap newBitmap) {
                    if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    }
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Kilobytes to match the maximum size; a 1920×1080 ARGB_8888 bitmap has
                    // 7680-byte rows, so 7680 × 1080 / 1024 = 8100 KB, about four of them in the
                    // 32768 KB example.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
        }
    }

    public static SnapshotImageCache getInstance() {
        if (instance == null) {
            synchronized (SnapshotImageCache.class) {
                if (instance == null) {
                    instance = new SnapshotImageCache();
                }
            }
        }
        return instance;
    }

    public void clearMemoryCache() {
        if (memoryCache != null && memoryCache.size() > 0) {
            memoryCache.evictAll();
        }
    }

    /**
     * Drops the singleton after emptying memory, so the next getInstance builds a new cache; the
     * files on disk stay.
     */
    public void release() {
        try {
            clearMemoryCache();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries memory, then disk, then scales to width × height; it never asks the device, and
     * failures, including running out of memory, are printed and leave the view unchanged.
     */
    public void loadImage(String deviceId, ImageView iv, int width, int height) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // 内存中获取
            if (memoryCache != null) {
                bitmap = memoryCache.get(deviceId);
            }
            // 磁盘中获取
            if (bitmap == null) {
                bitmap = loadBitmapFromDisk(iv, deviceId);
            }
            if (bitmap != null) {
                bitmap = DeviceUtils.scaleBitmap(bitmap, width, height);
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads <cacheDir>/<deviceId>.jpg, the path saveBitmapToDisk writes. The bitmap is only cached
     * and shown while the view's tag equals deviceId; the tag then becomes the bitmap, so
     * loadSnapshot and showCachedImage skip the view until the tag is set to the ID again.
     */
    private Bitmap loadBitmapFromDisk(ImageView iv, String deviceId) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        try {
            lock.readLock().lock();
            if (!SdCardUtil.getInstance().isSdCardMounted() || TextUtils.isEmpty(deviceId)) {
                return null;
            }
            // 磁盘中获取
            bitmap = BitmapFactory.decodeFile(cacheDir + "/" + deviceId + ".jpg", decodeOptions);
            if (bitmap == null || !deviceId.equals(iv.getTag())) {
                return null;
            }
            memoryCache.put(deviceId, bitmap);
            iv.setImageBitmap(bitmap);
            iv.setTag(bitmap);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.readLock().unlock();
        }
        return bitmap;
    }

    /**
     * Needs the view's tag to equal deviceId on entry; the view is remembered per device so the
     * asynchronous reply can find it.
     */
    public void loadSnapshot(final String deviceId, ImageView iv) {
        if (TextUtils.isEmpty(deviceId) || !deviceId.equals(iv.getTag())) {
            return;
        }
        imageViews.put(deviceId, iv);
        Bitmap bitmap = memoryCache.get(deviceId);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            iv.setTag(bitmap);
        } else if (DeviceManager.getInstance().getDeviceStatus(deviceId) == DeviceStatusEnum.CANUSE.intValue()) {

            // Only on a memory miss with a usable device; a device asked at 0 s is skipped at 8 s
            // and asked again at 11 s, since more than 10000 ms must pass.
            if (!lastRequestTimes.containsKey(deviceId) ||
                    (lastRequestTimes.containsKey(deviceId) && (System.currentTimeMillis() - lastRequestTimes.get(deviceId)) > 10 * 1000)) {
                lastRequestTimes.put(deviceId, System.currentTimeMillis());

                loadBitmapFromDisk(iv, deviceId);
                // loadBitmapFromDisk may have replaced the tag with the disk bitmap; restoring the
                // ID lets the reply in requestSnapshot find the view and show the fresh image.
                iv.setTag(deviceId);
                requestSnapshot(deviceId, true);
            }
        }
        if (!TextUtils.isEmpty(deviceId)) {
            // Stored for every call that passes the first check, whether or not a request was
            // sent.
            EasySP.getInstance(BaseApplication.getInstance()).putString("get_screenshot_time" + deviceId, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void refreshSnapshot(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        requestSnapshot(deviceId, false);
    }

    /**
     * Only online devices whose inner IoT info supports JPEG snapshots are asked. With
     * isLoadSnapshot the reply is shown in the remembered view if its tag is still this ID; it is
     * always cached and saved, so refreshSnapshot updates storage without touching the view.
     */
    private void requestSnapshot(final String deviceId, boolean isLoadSnapshot) {
        if (TextUtils.isEmpty(deviceId) || !DeviceManager.getInstance().isDeviceOnline(deviceId)) {
            return;
        }
        if (!DeviceConfigManager.getInstance().getDeviceInfo(deviceId).getInnerIoTInfo().isSupportSnapJpg()) {
            return;
        }
        ILiveImageCallback imageCallback = new ILiveImageCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                if (bytes == null || bytes.length == 0) return;
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
                    if (bitmap == null) return;

                    // Runs before caching, so memory and disk both hold the transformed image.
                    if (DeviceManager.getInstance().isPanoramicLens(deviceId)) {
                        bitmap = DeviceUtils.transformPanoramicBitmap(bitmap);
                    }

                    if (isLoadSnapshot) {
                        ImageView iv = imageViews.get(deviceId);
                        if (iv != null && iv.getTag().equals(deviceId)) {
                            iv.setImageBitmap(bitmap);
                            iv.setTag(bitmap);
                        }
                    }
                    if (memoryCache != null) {
                        memoryCache.put(deviceId, bitmap);
                    }
                    saveBitmapToDisk(deviceId, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i) {
            }
        };
        //请求抓拍图片,如果设备能用，则直接使用控制指令
        if (DeviceManager.getInstance().getDeviceStatus(deviceId) == DeviceStatusEnum.CANUSE.intValue()) {
            ZJViewerSdk.getInstance().newImageInstance(deviceId).getLiveStreamImage(PictureTypeEnum.NORMAL, imageCallback);
        } else {
            //设备不可用时延迟5秒再请求抓拍
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZJViewerSdk.getInstance().newImageInstance(deviceId).getLiveStreamImage(PictureTypeEnum.NORMAL, imageCallback);
                }
            }, 5000);
        }
    }

    /**
     * Sets the remembered view without checking its tag and leaves the tag as it was.
     */
    public void updateSnapshot(String deviceId, Bitmap bitmap) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        ImageView iv = imageViews.get(deviceId);
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
        if (memoryCache != null) {
            memoryCache.put(deviceId, bitmap);
        }
        saveBitmapToDisk(deviceId, bitmap);
    }

    /**
     * Memory only: no disk read and no device request, and a miss leaves the view as it was.
     */
    public void showCachedImage(final String deviceId, ImageView iv) {
        if (TextUtils.isEmpty(deviceId) || !deviceId.equals(iv.getTag())) {
            return;
        }
        imageViews.put(deviceId, iv);
        Bitmap bitmap = memoryCache.get(deviceId);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            iv.setTag(bitmap);
        }
    }

    /**
     * The write lock keeps a file from being decoded while it is rewritten and serializes use of
     * the shared outputStream field; an unmounted card skips the save while the memory copy stays.
     */
    private void saveBitmapToDisk(final String deviceId, final Bitmap bitmap) {
        lock.writeLock().lock();
        try {
            if (!SdCardUtil.getInstance().isSdCardMounted()) {
                return;
            }
            // 写入磁盘
            File pictureFile = new File(cacheDir, deviceId + ".jpg");
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            outputStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lock.writeLock().unlock();
        }
    }
}
