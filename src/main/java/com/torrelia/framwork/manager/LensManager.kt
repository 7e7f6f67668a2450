/*
 * Tracks the lenses of one camera device, as reported in its camInfo, and switches between them
 * through the SDK. loadDevice must run first: it reads camInfo, sorts the lens list by focal
 * length and resets the base focal length. getCurrentLens, getNextLens and switchLens rely on what
 * loadDevice stored. findLens also renames the lens it returns to its zoom ratio against the
 * shortest lens.
 */
package com.torrelia.framwork.manager

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.LensBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import java.text.DecimalFormat
import java.util.Collections

class LensManager {
	private var deviceId: String? = null
	private var lenses: MutableList<LensBean>? = null
	private var camInfo: CameraBean? = null
	/**
	 * The value -1.0 marks that no base has been taken since the last loadDevice.
	 */
	private var baseFocalLength = -1.0

	private fun findLens(camInfo: CameraBean, getNextLens: Boolean, currentLensBean: LensBean?): LensBean? {
		try {
			var lens: LensBean? = null
			if (!lenses.isNullOrEmpty()) {
				var i = 0
				val lenses1 = lenses
				val len = lenses1!!.size
				while (i < len) {
					val temp = lenses1[i]
					// In current mode the lens whose ID equals camInfo.curLensId is chosen; in
					// next mode it is the lens after the given one, wrapping from the last to the
					// first.
					if (!getNextLens) {
						if (camInfo.curLensId == temp.lensId) {
							lens = temp
						}
					} else {
						if (currentLensBean?.lensId == temp.lensId) {
							lens = if (i == lenses1.size - 1) {
								lenses1[0]
							} else {
								lenses1[i + 1]
							}
						}
					}
					i++
				}
				if (baseFocalLength == -1.0) {
					// After the sort in loadDevice this is the shortest focal length, so every
					// ratio is at least 1.
					baseFocalLength = lenses1[0].focalLength.toDouble()
				}
				if (lens != null) {
					// Example: focal lengths 4 and 12 give ratios 1 and 3. DecimalFormat("#")
					// rounds to a whole number, half to even, and the toFloat round trip turns "3"
					// into the name "3.0".
					val operate = lens!!.focalLength / baseFocalLength
					val decimalFormat = DecimalFormat("#")
					val lensRatio = decimalFormat.format(operate)
					" FocalLength = $lensRatio"
					val lensId: String = lensRatio.toFloat().toDouble().toString()
					lens.lensName = lensId + ""
				}

			}
			return lens
		} catch (e: Exception) {
			// Any failure, such as a formatted ratio that does not parse as a number, is logged
			// and reported as no lens.
			ZJLog.d("LensManager", "getLens error e = " + e.message)
			return null
		}
	}

	fun loadDevice(deviceId: String): LensManager {
		baseFocalLength = -1.0
		this.deviceId = deviceId
		camInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).camInfo
		lenses = camInfo?.lensList
		if (null != lenses) {
			val size: Int? = lenses?.size
			// Sorting in ascending order makes the first entry the base lens for ratios and fixes
			// the order getNextLens cycles through.
			if (size!! > 1) {
				//按焦距从小到大排序
				Collections.sort(lenses) { bean, score ->
					bean.focalLength.compareTo(score.focalLength)
				}
			}
		}
		return this
	}

	fun getCurrentLens(): LensBean? {
		return findLens(camInfo!!, false, null)
	}

	fun getNextLens(currentLensBean: LensBean): LensBean? {
		return findLens(camInfo!!, true, currentLensBean)
	}

	fun hasTwoLenses(): Boolean {
		// Relies on the camera's declared maximum lens count, not on the size of the loaded list.
		return camInfo?.lensMaxCount == 2
	}

	/**
	 * Uses the device ID passed in, not the one stored by loadDevice.
	 */
	fun setDefaultLens(deviceId: String, lens: Int, isDefaultLens: Boolean, iResultCallback: IResultCallback) {
		val deviceSDK = ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
		deviceSDK.setDefaultLensId(lens, isDefaultLens, iResultCallback)
	}


	fun switchLens(lensBean: LensBean, callback: IResultCallback) {
		// Uses the device ID from the last loadDevice call.
		val instance = ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
		instance.switchCamLens(lensBean.lensId, callback)
	}

	companion object {
		private var instance: LensManager? = null

		@JvmStatic
		fun getInstance(): LensManager {
			if (null == instance) {
				synchronized(LensManager::class.java) {
					if (null == instance) {
						instance = LensManager()
					}
				}
			}
			return instance!!
		}
	}

}
