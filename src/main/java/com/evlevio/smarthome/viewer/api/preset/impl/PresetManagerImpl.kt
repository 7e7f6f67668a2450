/*
 * Manages camera PTZ preset points and their snapshot images, keeping one JPEG per preset in an
 * app pictures folder and a local database of pending work. Adding a preset saves the bitmap,
 * uploads it unless the connect mode is AP, and then writes the preset to the device. The fields
 * isSyncCloud and isDeleteCloudImagFlag record each outcome, so chanckIsSyncImage can later retry
 * cloud deletes, uploads and fileID pushes. Listing merges the device's presets with fileIDs from
 * the database, and image lookups try the local file before downloading. One instance is shared
 * through getInstance.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast

import androidx.annotation.Keep

import com.evlevio.smarthome.viewer.R
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ZJViewerSdk
import com.evlevio.smarthome.viewer.api.preset.PresetManager
import com.evlevio.smarthome.viewer.bean.config.DeviceBean
import com.evlevio.smarthome.viewer.bean.config.GroupBean
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.bean.config.PresetInfo
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel
import com.evlevio.smarthome.viewer.storage.db.preset.PresetDbHolder

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlin.jvm.JvmStatic

@Keep
class PresetManagerImpl(private var context: Context) : PresetManager {

    /**
     * Only setConnectMode sets this. When it is AP, adding a preset skips the cloud upload and
     * stores the row with isSyncCloud 2.
     */
    private var netWorkTypeEnum: NetWorkTypeEnum? = null
    /**
     * Folder for preset JPEGs, ending in a slash so that getFilePathUrl can append the file name
     * directly. It stays null if the external pictures directory could not be resolved.
     */
    private var filePath: String? = null
    init {
        try {
            // The !! turns a null external files directory into an exception, which the catch
            // below handles.
            filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path + "/PresetImg/"
        } catch (e: Exception) {
            // The user is warned only when external storage is not mounted; any other failure is
            // swallowed and filePath remains null.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) Toast.makeText(
                context, R.string.not_sdcard, Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Uploads the preset's local JPEG and then passes the model to addPresetToDevice, except when
     * the upload fails during a background sync (null callback). The upload outcome decides which
     * fileID and isSyncCloud value go with the model.
     */
    private fun addImgToCloud(model: PresetModel, callback: PresetManager.IAddPresetCallback?) {
        // A value that fails the DID check is treated as a license. The first device in any group
        // whose license matches supplies the real deviceId, and the labeled break leaves both
        // loops at that match. If nothing matches, the ID is kept as it is.
        if (!checkDeviceID(model.deviceID)) {
            val groupDeviceList: List<GroupBean>?
            groupDeviceList = ZJViewerSdk.getInstance().groupManagerInstance.groupList
            if (groupDeviceList != null) {
                loop@ for (groupBean in groupDeviceList) {
                    for (deviceBean in groupBean.deviceList) {
                        if (deviceBean.license == model.deviceID) {
                            model.deviceID = deviceBean.deviceId
                            break@loop
                        }
                    }
                }
            }
        }
        ZJLog.d("uploadFileToCloud", "model = $model")
        ZJViewerSdk.getInstance().userInstance.uploadPTZImageToCloud(
            model.deviceID, getFilePathUrl(model.fileID),
            object : IUploadFileCallback {
                override fun onError(errorCode: Int) {
                    ZJLog.d("uploadFileToCloud", "errorCode = $errorCode")
                    // When a caller is waiting, the preset is still created on the device, but the
                    // row is stored with isSyncCloud 2 so the image stays local. In a background
                    // sync (null callback) nothing is written here and the existing row is left as
                    // it is.
                    if (callback != null) {
                        model.isSyncCloud = 2
                        val uid = PresetDbHolder.provider.get(context).insert(model)
                        ZJLog.d("PresetManager", "presetDao insert = $uid")
                        addPresetToDevice(model, callback)
                    }
                    ZJLog.d("PresetManager", "addImgToCloud errorCode = $errorCode")
                }

                override fun onSuccess(fileId: String) {
                    ZJLog.d("uploadFileToCloud", "fileId = $fileId")
                    // Renames the local file from the temporary ID to the cloud fileId, so that
                    // getFilePathUrl and downloadPresetImage find it under the ID that the preset
                    // now carries.
                    val oldfile = File(getFilePathUrl(model.fileID))
                    val newfile = File(getFilePathUrl(fileId))
                    if (oldfile.exists()) oldfile.renameTo(newfile)
                    model.fileID = fileId
                    // A value of 1 marks a successful upload; addPresetToDevice uses it to decide
                    // whether to drop the local copy and the row.
                    model.isSyncCloud = 1
                    addPresetToDevice(model, callback)
                }
            })
    }

    /**
     * Writes the preset's name, fileID and focal length to the device, then reconciles the
     * database. The branch taken depends on isSyncCloud and on whether a caller callback exists; a
     * null callback means a background sync from chanckIsSyncImage.
     */
    private fun addPresetToDevice(model: PresetModel, callback: PresetManager.IAddPresetCallback?) {
        ZJViewerSdk.getInstance().newDeviceInstance(model.deviceID)
            .addPtzPresetPointWithZ(
                model.presetID,
                model.name,
                model.fileID,
                model.focalLength.toDouble(),
                object : IResultCallback {
                    override fun onError(erroCode: Int) {
                        ZJLog.i("addPresetToDevice", "erroCode = $erroCode")
                        if (callback != null) {
                            //同步失败
                            if (model.isSyncCloud == 1) {
                                // The image was uploaded but the device rejected the preset, so
                                // flag 2 is recorded by updating the existing row or inserting
                                // one.
                                model.isDeleteCloudImagFlag = 2
                                if (PresetDbHolder.provider.get(context)
                                    .exists(model.deviceID, model.presetID)
                                ) {
                                    PresetDbHolder.provider.get(context).updateDeleteFlag(
                                        model.deviceID,
                                        model.presetID,
                                        model.isDeleteCloudImagFlag
                                    )
                                } else {
                                    val uid = PresetDbHolder.provider.get(context).insert(model)
                                    ZJLog.d("PresetManager", "presetDao insert = $uid")
                                }
                            }
                            // The local JPEG is removed whatever the sync state, so a failed add
                            // leaves no cached image behind.
                            deleteLocalImage(model.fileID)
                            callback!!.onError(erroCode)
                        } else {
                            // Background path: if the image was uploaded but the device write
                            // failed, the row is updated or inserted with the new cloud fileID and
                            // sync state 2.
                            if (model.isSyncCloud == 1) {
                                if (PresetDbHolder.provider.get(context)
                                    .exists(model.deviceID, model.presetID)
                                ) {
                                    PresetDbHolder.provider.get(context).updateFileIdAndSync(
                                        model.deviceID,
                                        model.presetID,
                                        model.fileID,
                                        2
                                    )
                                } else {
                                    val uid = PresetDbHolder.provider.get(context).insert(model)
                                    ZJLog.d("PresetManager", "presetDao insert = $uid")
                                }
                            }
                        }
                    }

                    override fun onSuccess() {
                        ZJLog.i("addPresetToDevice", "success")
                        // The upload failed or the mode is AP. The local image and its row are
                        // kept, and the sync state is updated or the row is inserted.
                        if (model.isSyncCloud == 2) {
                            if (PresetDbHolder.provider.get(context)
                                .exists(model.deviceID, model.presetID)
                            ) {
                                PresetDbHolder.provider.get(context).updateSyncState(
                                    model.deviceID,
                                    model.presetID,
                                    model.isSyncCloud
                                )
                            } else {
                                val uid = PresetDbHolder.provider.get(context).insert(model)
                                ZJLog.d("PresetManager", "presetDao insert = $uid")
                            }
                        } else {
                            // The upload succeeded, so the local JPEG and any pending row are
                            // dropped; the image can now be fetched by its cloud fileID through
                            // downloadPresetImage.
                            deleteLocalImage(model.fileID)
                            PresetDbHolder.provider.get(context).delete(model.deviceID, model.presetID)
                        }
                        // The bean returned to the caller mirrors what was sent to the device.
                        // focalLength is stored as a string and parsed back here, so "2.5" becomes
                        // z = 2.5.
                        val presetBean = PresetBean()
                        presetBean.picId = model.fileID
                        presetBean.name = model.name
                        presetBean.presetId = model.presetID
                        if (presetBean.presetPoint == null) presetBean.presetPoint =
                            PresetPointBean()
                        presetBean.presetPoint.z = model.focalLength.toDouble()
                        callback?.onSuccess(presetBean)
                    }
                })
    }

    /**
     * Removes the cached JPEG for a fileID if it is present; a missing file is not treated as an
     * error.
     */
    private fun deleteLocalImage(fileID: String) {
        val file = File(getFilePathUrl(fileID))
        ZJLog.d("deleteLocalImage", "imagePath = ${file.absolutePath}")
        if (file.exists()) file.delete()
    }

    /**
     * Resolves a preset's picture ID from getPresetList's merged list, so database overrides
     * apply. Returns an empty string when the preset is not listed.
     */
    private fun getFileID(deviceID: String, presetID: Int): String {
        val presetList = getPresetList(deviceID)
        if (presetList != null) {
            for (presetBean: PresetBean in presetList) {
                if (presetID == presetBean.presetId) return presetBean.picId
            }
        }
        return ""
    }

    private fun getUUID(): String = UUID.randomUUID().toString()

    /**
     * Writes the bitmap as a JPEG at quality 10, named after the preset ID; preset 3 becomes
     * ".../PresetImg/3.jpg". It then sets fileID to that ID so getFilePathUrl resolves to the same
     * file. The model is changed in place and also returned.
     */
    private fun savePresetImage(context: Context, model: PresetModel, bm: Bitmap): PresetModel {
        val uuid = model.presetID
        val imgName = "$uuid"
        val dir = File(filePath)
        ZJLog.d("savePresetImage", "imagPath = $filePath   filePath = ${dir.absolutePath}")
        var outputStream: FileOutputStream? = null
        try {
            // Creates the PresetImg folder on first use; mkdirs also creates any missing parent
            // folders.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, "$imgName.jpg")
            outputStream = FileOutputStream(file)
            // Compresses a mutable ARGB_8888 copy rather than the caller's bitmap.
            val bitmap = bm.copy(Bitmap.Config.ARGB_8888, true)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, outputStream)
        } finally {
            outputStream?.close()
        }
        model.fileID = uuid.toString()
        return model
    }

    /**
     * Re-sends a stored preset with its current fileID to the device. On success the database row
     * is deleted because nothing is pending for it any more; on failure the row stays in place.
     */
    private fun syncFileID(model: PresetModel) {
        ZJViewerSdk.getInstance().newDeviceInstance(model.deviceID)
            .addPtzPresetPointWithZ(
                model.presetID,
                model.name,
                model.fileID,
                model.focalLength.toDouble(),
                object : IResultCallback {
                    override fun onError(erroCode: Int) {

                    }

                    override fun onSuccess() {
                        PresetDbHolder.provider.get(context).delete(model.deviceID, model.presetID)
                    }
                }
            )
    }

    /**
     * Overload with an optional bitmap and focal length. Without a bitmap, no image is saved and
     * fileID is not set here; a null or empty name becomes "".
     */
    override fun addOnePreset(deviceId: String, presetId: Int, presetName: String?, bitmap: Bitmap?, pointZ: Double, callback: PresetManager.IAddPresetCallback?) {
        val model = PresetModel()
        model.deviceID = deviceId
        model.presetID = presetId
        bitmap?.let {
            savePresetImage(
                context,
                model,
                it
            )
        }
        model.name = if (TextUtils.isEmpty(presetName)) "" else presetName!!
        model.focalLength = pointZ.toString()
        // In AP mode the row is inserted with isSyncCloud 2 before the device write, so the image
        // stays local; otherwise the cloud upload comes first.
        if (netWorkTypeEnum != null && netWorkTypeEnum == NetWorkTypeEnum.AP) {
            model.isSyncCloud = 2
            val uid = PresetDbHolder.provider.get(context).insert(model)
            ZJLog.d("PresetManager", "presetDao insert = $uid")
            addPresetToDevice(model, callback)
        } else {
            addImgToCloud(model, callback)
        }
    }

    @Synchronized
    fun chanckIsSyncImage() {
        if (isChanckSync) return
        isChanckSync = true
        var syncModelList: List<PresetModel>?
        syncModelList = PresetDbHolder.provider.get(context).findPendingCloudDelete()
        if (syncModelList != null && syncModelList!!.isNotEmpty()) {
            for (p: PresetModel in syncModelList) {
                ZJLog.d("PresetManager", "chanckIsSyncImage  cloudDelete $p")
                // The last argument is true when the row's isSyncCloud is 2, which stops
                // deleteCloudImage from recording another failure row on error.
                deleteCloudImage(p.deviceID, p.presetID, p.fileID, p.isSyncCloud == 2)
            }
        }
        syncModelList = PresetDbHolder.provider.get(context).findByDevice("")
        if (syncModelList != null && syncModelList!!.isNotEmpty()) {
            for (p: PresetModel in syncModelList) {
                ZJLog.d("PresetManager", "chanckIsSyncImage  addImgToCloud $p")
                // A null callback sends addImgToCloud and addPresetToDevice down their background
                // branches, which update rows instead of reporting to a caller.
                addImgToCloud(p, null)
            }
        }
        syncModelList = PresetDbHolder.provider.get(context).findUnsynced("")
        if (syncModelList != null && syncModelList!!.isNotEmpty()) {
            for (p: PresetModel in syncModelList) {
                ZJLog.d("PresetManager", "chanckIsSyncImage  SyncFileIDList $p")
                // Pushes each stored fileID to the device; syncFileID deletes the row on success.
                syncFileID(p)
            }
        }
    }

    /**
     * 判断是否为合法的设备DID
     */
    fun checkDeviceID(did: String): Boolean {
        // Expects exactly 16 hex digits; non-hex input is rejected. Example:
        // "1000000000000000" is 2^60, and shr 58 gives 4.
        if (did.length != 16) return false
        val deviceId: Long = did.toULongOrNull(16)?.toLong() ?: return false
        // An arithmetic shift keeps the top six bits and requires them to be 000100, so any value
        // with the sign bit set fails.
        if ((deviceId shr 58) != 0x4L) return false
        // Also requires bits 30-31 to equal the two lowest bits. In the example above both pairs
        // are 0, so the ID passes. 0x1000000040000000 fails, because bits 30-31 give 1 and the low
        // bits give 0.
        return (deviceId shr 30) and 0x03 == (deviceId and 0x3FFFFFFF) and 0x03
    }

    /**
     * A null or empty device ID returns without ever invoking the callback.
     */
    override fun ctrlPtzToPresetPoint(deviceId: String?, presetId: Int, callback: IResultCallback?) {
        if (TextUtils.isEmpty(deviceId)) return
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).ctrlPtzToPresetPoint(presetId, callback)

    }

    override fun deletePreset(deviceId: String, presetId: Int, callback: IResultCallback?) {
        // Looked up before the device delete, while the preset is still listed, so its image can
        // be removed afterwards.
        val picId = getFileID(deviceId, presetId)
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId)
            .deletePtzPresetPoint(presetId, object : IResultCallback {
                override fun onError(errorCode: Int) {
                    ZJLog.d("removeDevicePreset", "errorCode = $errorCode")
                    callback?.onError(errorCode)
                }

                // Local and cloud images are removed only after the device confirms. Passing
                // isSynced as false makes a failed cloud delete leave a flag-2 row. Success is
                // reported without waiting for the cloud delete to finish.
                override fun onSuccess() {
                    deleteLocalImage(picId)
                    deleteCloudImage(deviceId, presetId, picId, false)
                    callback?.onSuccess()
                }
            })
    }

    /**
     * Returns the cached path at once when the JPEG exists under getFilePathUrl. Otherwise it
     * downloads by fileID, and ImageLoadCallback logs the result before passing it on.
     */
    override fun downloadPresetImage(deviceId: String, fileID: String, callback: IImageLocalCallback?) {
        val localFile = File(getFilePathUrl(fileID))
        ZJLog.d(
            "downloadPresetImage",
            "file.exists()= ${localFile.exists()}  filePath = ${localFile.absolutePath}  fileid = $fileID"
        )
        if (localFile.exists()) {
            callback?.onSuccess(localFile.absolutePath)
            return
        }

        ZJViewerSdk.getInstance().newImageInstance(deviceId)
            .downloadImageByFileId(fileID, ImageLoadCallback(callback, fileID))
    }

    /**
     * Takes the device's preset list, sorts it in place by presetId, and replaces each preset's
     * picId with a database fileID when a matching PresetModel exists. Unsynced rows are checked
     * last, so their fileID wins over one from findByDevice.
     */
    override fun getPresetList(deviceId: String): List<PresetBean>? {
        val daoList: List<PresetModel>? = PresetDbHolder.provider.get(context).findByDevice(deviceId)
        val unSyncModelList = PresetDbHolder.provider.get(context).findUnsynced(deviceId)
        val presetInfo: PresetInfo? = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).presetInfo
        val presetList = presetInfo!!.presetList
        if (presetList.size > 1) presetList.sortWith<PresetBean>(PresetIdComparator())
        // One model is reused for every preset. contains and indexOf compare it by equals against
        // both lists before the next iteration overwrites it.
        val preModel = PresetModel()
        ZJLog.d("PresetManager", "getPresetList  presetList = $presetList   daoList = $daoList")
        presetList.forEach { presetBean: PresetBean ->
            preModel.name = presetBean.name
            preModel.presetID = presetBean.presetId
            preModel.fileID = presetBean.picId
            preModel.deviceID = deviceId
            // Defaults to "0.0" when the device gives no preset point, so the comparison model
            // always has a focal length string.
            preModel.focalLength = "0.0"
            if (presetBean.presetPoint != null) {
                preModel.focalLength = presetBean.presetPoint.z.toString()
            }
            if (daoList!!.contains(preModel)) {
                val index: Int = daoList.indexOf(preModel)
                if (index != -1) presetBean.picId = daoList[index].fileID
            }
            if (unSyncModelList.contains(preModel)) {
                val index: Int = unSyncModelList.indexOf(preModel)
                if (index != -1) presetBean.picId = unSyncModelList[index].fileID
            }
        }
        return presetList
    }


    /**
     * True only when the device SDK version is at least (3 shl 24) + (6 shl 16) = 50724864 and
     * cruiseAbility equals 1.
     */
    override fun isSupportIntelligentCruise(deviceId: String?): Boolean {
        val deviceInfo: DeviceBean? = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).deviceInfo
        val version = deviceInfo!!.sdkVersion
        //查询是否支持预置点智能巡航
        val cruiseAbility = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).presetInfo.cruiseAbility
        return version >= (3 shl 24) + (6 shl 16) && cruiseAbility==1
    }

    /**
     * An empty ID yields false, as does any exception while reading presetInfo, including a null
     * presetInfo.
     */
    override fun isSupportPreset(deviceId: String?): Boolean {
        if (TextUtils.isEmpty(deviceId)) return false
        try {
            val presetInfo = ZJViewerSdk.getInstance().newDeviceInstance(deviceId).presetInfo
            return presetInfo!!.isSupportPreset
        } catch (e: Exception) {
            ZJLog.d("PresetmanagerImpl", "isSupportPreset")
        }
        return false
    }

    /**
     * Overload with non-null arguments and no focal length. focalLength is not set here, so
     * addPresetToDevice parses whatever value PresetModel holds by default.
     */
    override fun addOnePreset(deviceId: String, presetId: Int, presetName: String, bitmap: Bitmap, callback: PresetManager.IAddPresetCallback?) {
        val model = PresetModel()
        model.deviceID = deviceId
        // 图片以预置点ID命名，需先设置预置点ID
        model.presetID = presetId
        savePresetImage(context, model, bitmap)
        model.name = presetName
        if (netWorkTypeEnum != null && netWorkTypeEnum == NetWorkTypeEnum.AP) {
            model.isSyncCloud = 2
            val uid = PresetDbHolder.provider.get(context).insert(model)
            ZJLog.d("PresetManager", "presetDao insert = $uid")
            addPresetToDevice(model, callback)
        } else addImgToCloud(model, callback)
    }

    /**
     * Deletes a preset image from cloud storage. On success the database row is removed. On
     * failure, unless isSynced is true, flag 2 is set on the existing row, or a row holding only
     * device, preset and flag is inserted.
     */
    private fun deleteCloudImage(deviceID: String, presetID: Int, picID: String, isSynced: Boolean) {
        ZJViewerSdk.getInstance().userInstance.deleteCloudFile(deviceID, picID, object : IResultCallback {
            override fun onError(errorCode: Int) {
                if (!isSynced) {
                    ZJLog.d("removeCloudImg", "errorCode = $errorCode")
                    if (PresetDbHolder.provider.get(context).exists(deviceID, presetID)) {
                        PresetDbHolder.provider.get(context).updateDeleteFlag(deviceID, presetID, 2)
                    } else {
                        val model = PresetModel()
                        model.isDeleteCloudImagFlag = 2
                        model.deviceID = deviceID
                        model.presetID = presetID
                        val uid = PresetDbHolder.provider.get(context).insert(model)
                        ZJLog.d("PresetManager", "presetDao insert = $uid")
                    }
                }
            }

            override fun onSuccess() {
                PresetDbHolder.provider.get(context).delete(deviceID, presetID)
            }
        })
    }

    /**
     * Joins the folder and the ID directly; ".../PresetImg/" and "7" give ".../PresetImg/7.jpg".
     */
    private fun getFilePathUrl(fileID: String): String = "$filePath$fileID.jpg"

    fun getFilePath(): String? = filePath

    /**
     * A null mode is ignored, so the previous mode stays in effect.
     */
    override fun setConnectMode(netWorkTypeEnum: NetWorkTypeEnum?) {
        if (netWorkTypeEnum == null) return
        this.netWorkTypeEnum = netWorkTypeEnum
    }

    /**
     * getFilePathUrl appends the name without a separator, so a path lacking a trailing slash
     * yields a sibling file name instead of a file inside the folder.
     */
    fun setFilePath(filePath: String?) {
        this.filePath = filePath
    }

    /**
     * Only chanckIsSyncImage sets this, always to true, and this class never clears it.
     */
    private var isChanckSync: Boolean = false

    override fun setPresetName(deviceId: String?, presetId: Int, presetName: String?, callback: IResultCallback?) {
    }

    /**
     * Passes the new name and picture ID straight to the device; no database or image work happens
     * here.
     */
    override fun updataPreset(deviceId: String, presetId: Int, presetNewName: String, picID: String, callback: IResultCallback) {
        ZJViewerSdk.getInstance().newDeviceInstance(deviceId).updataPreset(presetId,presetNewName,picID,callback)
    }

    companion object {
        @Volatile
        private var instance: PresetManagerImpl? = null

        @JvmStatic
        fun getInstance(context: Context): PresetManagerImpl {
            // Double-checked locking: the volatile read avoids taking the lock once an instance
            // exists, and the lock ensures only one instance is built. The first context passed in
            // is kept for the instance's lifetime, and later contexts are ignored.
            instance ?: synchronized(PresetManagerImpl::class.java) {
                instance ?: PresetManagerImpl(context).also {
                    instance = it
                }
            }
            return instance!!
        }
    }
}
