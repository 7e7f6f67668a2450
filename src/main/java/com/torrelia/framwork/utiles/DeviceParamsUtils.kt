/*
 * Serves per-device thumbnail bitmaps and checks device id strings, as one instance shared across
 * the process. getThumbnail looks first in an in-memory LRU cache, then in a JPEG named after the
 * device id under a "Care" subdirectory, and finally falls back to a bundled resource. A
 * successful disk load is put into the memory cache so the next lookup skips the disk. Disk reads
 * run under the read lock.
 */
package com.torrelia.framwork.utiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import androidx.collection.LruCache

import com.torrelia.framwork.R
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.tools.AppInstallUtils

import java.io.File
import java.util.concurrent.locks.ReentrantReadWriteLock

class DeviceParamsUtils private constructor(private var context: Context) {

    private var memoryCache: LruCache<String, Bitmap>
    private val decodeOptions = BitmapFactory.Options()
    private var cacheDir: File? = null
    private val lock = ReentrantReadWriteLock()

    init {
        // 本地目录缓存图片
        cacheDir = this.getCacheDirectory("Care/app_files/image")
        decodeOptions.inJustDecodeBounds = false
        decodeOptions.inSampleSize = 1
        // 使用最大可用内存的1/8作为缓存的大小.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxMemory / 8
        memoryCache = object : LruCache<String, Bitmap>(cacheSize) {
            // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 / 1024 = 39 KB;
            // bitmaps under 1 KB count as 0.
            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量.
                return bitmap.rowBytes * bitmap.height / 1024
            }

            override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newBitmap: Bitmap?) {
                oldValue.isRecycled
            }
        }
    }

    // 返回"Care"根目录下的子目录，不存在时创建
    fun getCacheDirectory(url: String?): File? {
        // A null subpath resolves to the "Care" root directory itself.
        val url1 = url ?: ""
        // 判断最外层目录
        val dir = File(
            AppInstallUtils.getRootDir(
                BaseApplication.getInstance(),
                "Care"
            ),
            url1
        )
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 验证设备id是否有效.
     *
     * @param did String
     *             用户设备id
     * @return boolean
     */
    fun isValidDeviceId(did: String): Boolean {
        // Sixteen hex digits fill all 64 bits; a first digit of 8 or above overflows toLongOrNull
        // and gives false.
        if (did.length != 16) {
            return false
        }
        // 高6位须为4，且第30、31位须与最低两位相同
        val id = did.toLongOrNull(16) ?: return false
        val c = (id shr 58).toInt()
        // Passing ids therefore start with hex 10 to 13; for example "1000000040000001" has top
        // six bits 4, bits 30-31 equal to 1 and low bits equal to 1, so it is valid.
        return (if (c != 4) {
            false
        } else {
            (((id shr 30) and 0x3L).toInt() == ((id and 0x3fffffffL) and 0x3L).toInt())
        })
    }

    private fun loadBitmapFromDisk(deviceId: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            lock.readLock().lock()
            // A missing SD card or an empty id returns null before any file access, and the
            // finally block still releases the lock.
            if (!SdCardUtil.getInstance().isSdCardMounted() || TextUtils.isEmpty(deviceId)) {
                return null
            }
            bitmap = BitmapFactory.decodeFile("$cacheDir/$deviceId.jpg", decodeOptions)
            if (bitmap == null) {
                return null
            }
            memoryCache.put(deviceId, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } catch (error: OutOfMemoryError) {
            error.printStackTrace()
            return null
        } finally {
            lock.readLock().unlock()
        }
        return bitmap
    }

    fun getThumbnail(deviceId: String): Bitmap {
        var thumbnail = memoryCache[deviceId]
        if (thumbnail == null) {
            thumbnail = loadBitmapFromDisk(deviceId)
        }
        if (thumbnail == null) {
            // The fallback resource is not put into the cache, so it is decoded again on each
            // miss.
            thumbnail = BitmapFactory.decodeResource(context!!.resources, R.mipmap.demo_video_thumbnail, null)
        }
        return thumbnail!!
    }

    companion object {
        private var instance: DeviceParamsUtils? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceParamsUtils {
            if (instance == null) {
                synchronized(DeviceParamsUtils::class.java) {
                    if (instance == null) {
                        // Only the context from the first call is kept; contexts passed on later
                        // calls are ignored.
                        instance = DeviceParamsUtils(context)
                    }
                }
            }
            return instance!!
        }
    }
}
