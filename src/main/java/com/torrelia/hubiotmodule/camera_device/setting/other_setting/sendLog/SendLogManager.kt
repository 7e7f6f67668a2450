/*
 * Runs one DeviceLogCollector per selected device and passes each collector's success or failure
 * on to a single registered callback. setCallback must be called before any download so that
 * results reach the screen. exportLogs zips either the app log folder or the device log folder on
 * a background executor, then sends the email. After that it starts the upload of every collector
 * still tracked. Deselecting a device cancels its collector and removes its downloaded files.
 */
package com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog

import android.text.TextUtils
import android.util.Log

import com.evlevio.smarthome.viewer.api.ZJLog
import com.torrelia.carepro.resourcesmodule.TaskExecutor
import com.torrelia.framwork.base.BaseApplication
import com.torrelia.framwork.manager.DeviceManager
import com.torrelia.framwork.tools.AppInstallUtils
import com.torrelia.framwork.utiles.LogExporter
import com.torrelia.framwork.utiles.ToastUtils
import com.torrelia.hubiotmodule.R
import com.torrelia.hubiotmodule.callback.DownLoadCallBack
import com.torrelia.hubiotmodule.camera_device.setting.other_setting.sendLog.task.DeviceLogCollector

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class SendLogManager: DownLoadCallBack {
    /**
     * Collectors can be added or removed while zipLogs iterates over this list on the executor
     * thread; copy-on-write iteration reads a snapshot and so avoids
     * ConcurrentModificationException.
     */
    private val tasks: MutableList<DeviceLogCollector> = CopyOnWriteArrayList()
    private var callback: DownLoadCallBack?=null
    fun startDownload(deviceId: String?) {
        // An offline device fails at once: the callback receives requestFail, which turns the row
        // into retry, and no collector is tracked.
        if (!DeviceManager.getInstance().isDeviceOnline(deviceId)) {
            callback?.requestFail(deviceId)
            ToastUtils.showTopTextLong(BaseApplication.getInstance().getString(R.string.warnning_streamer_offline))
            return
        }
        val collector= DeviceLogCollector(BaseApplication.getInstance(), deviceId)
        collector.setCallBack(this)
        collector.sendLog(deviceId)
        tasks.add(collector)
    }

    fun removeDeviceLog(deviceid: String){
        if (!TextUtils.isEmpty(deviceid)){
            val collector= DeviceLogCollector(BaseApplication.getInstance(), deviceid)
            // A match is found only if DeviceLogCollector's equality matches a fresh instance
            // built for the same id.
            val indexOf = tasks.indexOf(collector)
            if (indexOf!=-1){
                val downloadTask = tasks[indexOf]
                downloadTask.cancel()
                tasks.remove(downloadTask)
            }
        }

        // The device's log folder is deleted whether or not a running collector was found.
        val zipFilePath=AppInstallUtils.getStoragePath(BaseApplication.getInstance()) + "/log/deviceLog/"+deviceid
        val file = File(zipFilePath)
        if (file.exists()){
            deleteRecursively(file)
        }
    }
    private fun deleteRecursively(file:File){
        // Children are deleted first because File.delete fails on a non-empty directory; listFiles
        // returns null on an I/O error, and that case falls through to a direct delete.
        if (file.isDirectory){
            val files = file.listFiles()
            if (files.isNullOrEmpty()){
                file.delete()
                return
            }
            for (child in files) {
                deleteRecursively(child)
            }
            file.delete()
        }else if (file.exists()){
            file.delete()
        }
    }
    /**
     * Synchronized so that results arriving from collectors are forwarded one at a time.
     */
    @Synchronized
    override fun requestFail(deviceId: String?) {
        callback?.requestFail(deviceId)
        Log.e("sendLog", "downloadLog Faild")
    }

    @Synchronized
    override fun requestSuccess(deviceId: String?) {
        callback?.requestSuccess(deviceId)
        Log.e("sendLog", "downloadLog Success")
    }


     fun exportLogs(isAppLog:Boolean) {
         // Zipping and mailing run off the calling thread on the shared executor.
         TaskExecutor.getInstance().executor.execute {
             zipLogs(isAppLog,this)
         }
    }


    fun setCallback(downLoadCallBack: DownLoadCallBack){
        callback=downLoadCallBack
    }

    companion object {
        private fun zipLogs(isAppLog:Boolean,manager: SendLogManager) {
            var savePath: String
            if (isAppLog){
                savePath = AppInstallUtils.getStoragePath(BaseApplication.getInstance()) + "/log"
            }else{
                savePath = AppInstallUtils.getStoragePath(BaseApplication.getInstance()) + "/log/deviceLog/"
            }
            var logExporter: LogExporter
            // Any exception is caught and logged, and a failure before the loop means that no
            // collector's upload is started.
            try {
                logExporter = LogExporter.getInstance(savePath)
                if (isAppLog){
                    logExporter.zipLogs("ZIP_PASSWORD_PLACEHOLDER")
                }else{
                    logExporter.zipDeviceLog("ZIP_PASSWORD_PLACEHOLDER")
                }
                logExporter.sendEmail()
                for (task in manager.tasks) {
                    task.startUpload()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.d("SendLogViewModel", " e = " + e.message)
            }
        }
    }





}
