/*
 * Resolves a cloud event image name from a device ID and an event time, then asks
 * GlideImageManager to load that image into an ImageView. fetchImageList fills a shared map from
 * the SDK's cloud image list for one day, keyed by device ID and image time, and findImageName
 * reads that map. An image can therefore only be matched after a fetch has stored its day's
 * entries. The map lives in the single instance from getInstance and persists until
 * clearImageNames empties it.
 */
package com.torrelia.framwork.manager

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.ImageBean
import com.evlevio.smarthome.viewer.callback.IImageListCallback
import com.evlevio.smarthome.viewer.glide.GlideImageManager
import com.evlevio.smarthome.viewer.glide.IGlideImageLoadCallback
import com.torrelia.carepro.tools.TimeUtils
import com.torrelia.framwork.R

class CloudImageManager private constructor() {

	/**
	 * Each key is the device ID, an underscore, and the image time string exactly as the SDK
	 * returned it; each value is an image name.
	 */
	private val imageNames = HashMap<String, String>()

	/**
	 * Shows message_default_icon as the default drawable; loadImageWithCallback lets the caller
	 * pick the drawable and observe the load.
	 */
	fun loadImage(context: Context, deviceID: String, imageTime: String, toVeiw: ImageView) {
		val imageName = findImageName(deviceID, imageTime)
		GlideImageManager.getInstance()
				.requestCloudEventImage(context, deviceID, imageName, imageTime, toVeiw, R.mipmap.message_default_icon)
	}

	fun loadImageWithCallback(context: Context, deviceID: String,
	                          imageTime: String, toVeiw: ImageView,
	                          defaultDrawableId: Int,
	                          callback: IGlideImageLoadCallback) {
		val imageName = findImageName(deviceID, imageTime)
		"deviceID = $deviceID   createTime = $imageTime   imageName = $imageName"
		GlideImageManager.getInstance()
				.requestCloudEventImage(context, deviceID, imageName, imageTime, toVeiw, defaultDrawableId, callback)
	}

	/**
	 * Tries the exact time first, then offsets 1000 to 5000 after it, then 1000 to 5000 before it,
	 * passing each offset to TimeUtils.offsetTime. It returns the first non-empty match; when
	 * nothing matches, it returns the last lookup's empty string.
	 */
	fun findImageName(deviceId: String, imageTime: String): String? {
		// When nothing has been fetched yet, no lookup is tried and the name is empty.
		if (imageNames.size == 0) return ""
		//先尝试不加时间
		var imageName = lookupImageName(deviceId, imageTime, 0)
		if (!TextUtils.isEmpty(imageName)) return imageName

		//如果错了 试一下往后加一下
		imageName = lookupImageName(deviceId, imageTime, 1000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, 2000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, 3000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, 4000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, 5000)
		if (!TextUtils.isEmpty(imageName)) return imageName

		//如果错了 试一下往前减一下
		imageName = lookupImageName(deviceId, imageTime, -1000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, -2000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, -3000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		imageName = lookupImageName(deviceId, imageTime, -4000)
		if (!TextUtils.isEmpty(imageName)) return imageName
		return lookupImageName(deviceId, imageTime, -5000)
	}

	private fun lookupImageName(deviceID: String, createTime: String, inc: Long): String? {
		// The time is reformatted as yyyy-MM-dd HH:mm:ss, so a key only hits when fetchImageList
		// stored the time in that same form.
		val key = ("${deviceID}_${TimeUtils.offsetTime(createTime, "yyyy-MM-dd HH:mm:ss", inc)}")
		return if (imageNames.containsKey(key)) imageNames[key] else ""
	}

	fun fetchImageList(deviceId: String, day: String, callback: IImageListCallback) {
		val imageManager = ZJViewerSdk.getInstance().newImageInstance(deviceId)
		imageManager.getCloudImageList(day, object : IImageListCallback {
			override fun onSuccess(imageList: List<ImageBean>) {
				for (img in imageList) {
					// A later image with the same device and time overwrites the earlier name.
					imageNames[deviceId + "_" + img.imageTime] = img.imageName
				}
				// The caller's callback runs only after the map holds the whole list, so the
				// caller can call findImageName straight away.
				callback.onSuccess(imageList)
			}

			override fun onError(errorCode: Int) {
				callback.onError(errorCode)
			}
		})
	}

	fun clearImageNames() {
		imageNames.clear()
	}

	companion object {
		private var instance: CloudImageManager? = null
		/**
		 * Lazily creates the one shared instance, checking again inside the lock so two racing
		 * callers build it only once.
		 */
		fun getInstance(): CloudImageManager {
			if (null == instance) {
				synchronized(CloudImageManager::class.java) {
					if (null == instance) {
						instance = CloudImageManager()
					}
				}
			}
			return instance!!
		}
	}

}
