/*
 * Caches a device's face labels and face samples fetched through the SDK's AI instance. With these
 * caches, callers can list labels per AI group, list samples per label, and resolve a face file's
 * label name. Building an instance starts loadAiGroups, which walks the AI groups, then each
 * group's labels through loadFaceLabels, then each label's samples through loadFaceSamples,
 * filling the caches in the background. Most load methods return the cache at once and deliver
 * fresh data later through their callback. One instance is shared, and getInstance replaces it,
 * with empty caches, when asked for a different device.
 */
package com.torrelia.framwork.manager

import android.text.TextUtils
import app.device.DeviceSettings
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback

/**
 * 人脸识别管理类
 */
class FaceManager private constructor(devId: String) {
	/**
	 * Zero-based page index of the next label request; it goes back to 0 once a short page ends
	 * the listing.
	 */
	private var labelPage: Int = 0
	private val pageSize: Int
	//人脸标签管理task
	private var labelTask: ITask? = null
	//已获取的人脸标签
	private var faceLabels: List<FaceLabelBean>? = null
	private var faceLabelsGroupId: String? = null
	/**
	 * Accumulates labels across full pages until the listing ends, then becomes faceLabels and is
	 * replaced by a fresh list.
	 */
	private var pagedLabels = ArrayList<FaceLabelBean>()
	//已获取的人脸
	private var faceSamples: List<FaceSampleBean>? = null

	companion object {
		/**
		 * This is shared by the single instance and overwritten on every getInstance call. Later
		 * requests use the latest device, and a new instance with its own caches is built when the
		 * device changes.
		 */
		private lateinit var deviceID: String

		private var instance: FaceManager? = null

		fun getInstance(deviceID: String): FaceManager {
			// A different device drops the old instance so its caches are not reused.
			if (null != instance && this.deviceID != deviceID) {
				instance = null
			}
			// Set before construction because the init block's loadAiGroups reads this companion
			// field.
			this.deviceID = deviceID
			if (null == instance) {
				synchronized(this) {
					if (null == instance) {
						instance = FaceManager(deviceID)
					}
				}
			}
			return instance!!
		}

	}

	//初始化 faceManager
	init {
		this.loadAiGroups()
		pageSize = 100
		deviceID = devId

	}

	/**
	 * 加载(已缓存的)人脸标签
	 */
	fun loadFaceLabels(groupId: String, callback: IFaceLabelCallback?): List<FaceLabelBean>? {
		// Cancels any label request still pending, including the one that fetched the previous
		// page.
		labelTask?.cancelRequest()
		// With cached labels of this group this sends no request and only returns the cache. Otherwise it
		// returns the current value at once, and the result arrives later through the callback.
		if (faceLabels.isNullOrEmpty() || faceLabelsGroupId != groupId) {
			labelTask = ZJViewerSdk.getInstance().newAIInstance(deviceID)
					.getFaceLabelList(labelPage, pageSize, groupId, object : IFaceLabelCallback {
						override fun onSuccess(resultFace: List<FaceLabelBean>?) {
							// A page shorter than pageSize is the last one. For 250 labels, pages
							// 0 and 1 return 100 each and take the else branch, then page 2
							// returns 50. faceLabels then holds 250 entries and labelPage is back
							// to 0.
							if (resultFace != null && resultFace.size < pageSize) {
								labelPage = 0
								pagedLabels.addAll(resultFace)
								faceLabels = pagedLabels
								faceLabelsGroupId = groupId
								pagedLabels = ArrayList()
								callback?.onSuccess(faceLabels)
							} else {
								//结果满一页时继续请求下一页
								resultFace?.let { pagedLabels.addAll(it) }
								labelPage++
								loadFaceLabels(groupId, callback)
							}
						}

						override fun onError(errorCode: Int) {
							ZJLog.i("facemanager", "get Face label Faild $errorCode")
							callback?.onError(errorCode)

						}
					})
		}
		// While a request is running, this returns the old cache, which may be null or hold
		// another group's labels.
		return faceLabels
	}

	/**
	 * 查询人脸所属标签的名字
	 * @param labelId 人脸标签查询
	 * @param faceFileId 要查找的人脸文件
	 * @param callback 返回人脸标签名或错误码
	 */
	fun findFaceLabelName(AIGroupID: String, labelId: String, deviceID: String, faceFileId: String, callback: DeviceSettings) {
		// FaceFileCallback picks the sample with this face file ID and then resolves its label
		// name through loadFaceLabels.
		ZJViewerSdk.getInstance().newAIInstance(deviceID)
				.getFaceSampleList(AIGroupID, labelId, FaceFileCallback(callback, faceFileId, this, AIGroupID))
	}

	/** 信息缓存到faceSamples
	 * 缓存为空时向云端请求人脸数据,
	 * 否则返回缓存中该标签的人脸
	 *
	 * @param AIGroupID  该成员所在的aiGroup
	 * @param labelID  按照labelID 查询人脸
	 * @param callback 缓存更新完成后进行回调
	 */
	fun loadFaceSamples(AIGroupID: String, labelID: String, callback: IFaceSampleCallback?): ArrayList<FaceSampleBean>? {
		// Only an empty cache triggers a request; once any samples are cached, other labels are
		// served from the cache alone.
		if (faceSamples.isNullOrEmpty()) {
			//向云端尝试请求人脸数据
			ZJViewerSdk.getInstance().newAIInstance(deviceID).getFaceSampleList(AIGroupID, labelID, object : IFaceSampleCallback {
				override fun onSuccess(resultFace: List<FaceSampleBean>?) {
					// This response replaces the cached samples of its label.
					faceSamples = faceSamples.orEmpty().filter { labelID.isNotEmpty() && labelID != it.faceLabelID } + resultFace!!
					callback?.onSuccess(resultFace)
				}

				override fun onError(errorCode: Int) {
					ZJLog.i("facemanager", "get Face Sample Faild $errorCode")
					callback?.onError(errorCode)
				}

			})
		} else if (labelID.isNotEmpty()) {
			// Returns null when a request was sent or the label ID is empty.
			return getFaceSamplesByLabel(labelID)
		}
		return null
	}

	/**
	 * 返回指定标签的人脸列表
	 */
	fun getFaceSamplesByLabel(labelID: String): ArrayList<FaceSampleBean> {
		return faceSamples?.filter { labelID == it.faceLabelID } as ArrayList<FaceSampleBean>
	}


	/**
	 * 加载 所有人脸 信息缓存到faceSamples,
	 * 若有查询人脸属的标签，若查无结果  向云端发出请求
	 */
	private fun loadAiGroups() {

		// Errors at either level are ignored, leaving the caches as they are.
		ZJViewerSdk.getInstance().newAIInstance(deviceID).getAIGroupList(object : IGetAIGroupListCallback {
			override fun onSuccess(args: List<AIGroupBean>?) {
				args?.run {
					//遍历人脸组   尝试更新每组的缓存
					for (item in this) {
						loadFaceLabels(item.groupId, object : IFaceLabelCallback {
							override fun onSuccess(args: List<FaceLabelBean>?) {
								args?.run {
									for (item1 in this) {
										loadFaceSamples(item.groupId, item1.faceLabelID, null)
									}
								}
							}

							override fun onError(errorCode: Int) {
							}

						})
					}
				}
			}

			override fun onError(errorCode: Int) {

			}
		})
	}

	class FaceFileCallback(private val callback: DeviceSettings, private val faceFileId: String,
	                       private val manager: FaceManager, private val aiGroupId: String) : IFaceSampleCallback {

		override fun onSuccess(list: MutableList<out FaceSampleBean>) {
			// When the group's labels are already cached, loadFaceLabels returns them without
			// calling back, so the chained find sets the name at once. Otherwise the name is set
			// from the callback once the labels arrive. A failed label load reports its code
			// through setMode.
			list.find { faceFileId == it.faceFileID && !TextUtils.isEmpty(it.faceLabelID) }?.let { it1 -> manager.loadFaceLabels(aiGroupId, object : IFaceLabelCallback {
				override fun onSuccess(faceLabelBeans: List<FaceLabelBean>?) {
					faceLabelBeans?.find { it1.faceLabelID == it.faceLabelID }?.let { labelBean ->
						callback.setName(labelBean.faceLabelName)
					}
				}

				override fun onError(errorCode: Int) {
					callback.setMode(errorCode)
				}

			})?.find { it1.faceLabelID == it.faceLabelID }?.let { labelBean -> callback.setName(labelBean.faceLabelName) } }
		}

		override fun onError(errorCode: Int) {
			callback.setMode(errorCode)
		}

	}

}
